/*
 * Holds one medication request in full: the student and class, the date and time to give the
 * medicine, the case, the sender's details and signature, the state, the receipt fields, two
 * picture lists and the medicine and dose lists. Every field is read-only, since only getters
 * exist.
 */
package com.evdevex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A medication request in detail. state is 未完成/已完成/...; medicinesDoses holds parallel name and dose lists.
 */
public class Medicationinfoentity implements Serializable {

	private String id;
	private String student;
	private String gradeName;
	private String school;
	private String icon;
	/**
	 * medicineDate and medicineTime are separate strings, so combining them into one moment is
	 * left to the caller.
	 */
	private String medicineDate;
	private String medicineTime;
	private String caseName;
	private String notes;
	private String sender;
	private String senderTel;
	private String relation;
	private String signature;
	private String state;
	private String receiptName;
	private String receiptTime;
	private String receiptContent;
	/**
	 * casePic and medicinePic may be null, because nothing here initializes them, so check them
	 * before iterating.
	 */
	private List<String> casePic;
	private List<String> medicinePic;
	/**
	 * This is one nested object rather than a list of pairs. For example, name [A, B] with dose [1
	 * tablet, 5 ml] gives A at 1 tablet and B at 5 ml.
	 */
	private MedicinesDoses medicinesDoses;

	public String getId() {
		return id;
	}

	public String getStudent() {
		return student;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getSchool() {
		return school;
	}

	public String getIcon() {
		return icon;
	}

	public String getMedicineDate() {
		return medicineDate;
	}

	public String getMedicineTime() {
		return medicineTime;
	}

	public String getCaseName() {
		return caseName;
	}

	public String getNotes() {
		return notes;
	}

	public String getSender() {
		return sender;
	}

	public String getSenderTel() {
		return senderTel;
	}

	public String getRelation() {
		return relation;
	}

	public String getSignature() {
		return signature;
	}

	public String getState() {
		return state;
	}

	public String getReceiptName() {
		return receiptName;
	}

	public String getReceiptTime() {
		return receiptTime;
	}

	public String getReceiptContent() {
		return receiptContent;
	}

	public List<String> getCasePic() {
		return casePic;
	}

	public List<String> getMedicinePic() {
		return medicinePic;
	}

	public MedicinesDoses getMedicinesDoses() {
		return medicinesDoses;
	}

	/**
	 * Parallel lists: name.get(i) is the medicine taken in the amount dose.get(i).
	 */
	public static class MedicinesDoses implements Serializable {
		/**
		 * Nothing keeps the two lists the same length. If dose is shorter than name, dose.get(i)
		 * throws for the extra names, so loops should stop at the shorter size.
		 */
		private List<String> name;
		private List<String> dose;

		public List<String> getName() {
			return name;
		}

		public List<String> getDose() {
			return dose;
		}
	}
}
