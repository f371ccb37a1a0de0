#!/usr/bin/env python3
"""Writes <out>/values/public.xml so that aapt gives every resource in <res> the id that the
committed R.java holds, and declares every id of R.java's `id` class.

usage: public_ids.py R.java res_dir out_dir
"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, res_dir, out_dir = sys.argv[1:4]

ids = {}  # (type, name) -> id
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "attr": "attr",
              "string-array": "array", "integer-array": "array", "array": "array", "bool": "bool",
              "integer": "integer", "drawable": "drawable", "plurals": "plurals"}
present = set()
for folder in sorted(os.listdir(res_dir)):
    kind = folder.split("-")[0]
    path = os.path.join(res_dir, folder)
    for name in sorted(os.listdir(path)):
        if kind != "values":
            present.add((kind, name.split(".")[0]))
            continue
        for el in ET.parse(os.path.join(path, name)).getroot():
            if el.tag == "declare-styleable":
                present.update(("attr", a.get("name")) for a in el if a.tag == "attr" and a.get("format"))
            elif el.tag == "item" and el.get("type"):
                present.add((el.get("type"), el.get("name")))
            elif el.tag in VALUE_TAGS:
                present.add((VALUE_TAGS[el.tag], el.get("name")))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for (kind, name), value in sorted(ids.items()):
    if kind == "id":
        lines.append(f'  <item type="id" name="{name}"/>')
    if kind == "id" or (kind, name) in present:
        lines.append(f'  <public type="{kind}" name="{name}" id="{value}"/>')
lines.append("</resources>")
os.makedirs(os.path.join(out_dir, "values"), exist_ok=True)
with open(os.path.join(out_dir, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("\n".join(lines) + "\n")
