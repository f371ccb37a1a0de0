package com.evdevex.entity;

import java.io.Serializable;

/**
 * 我的图片
 *
 */
public class Myphotocollectentity implements Serializable {
}
