package com.fennolor.sdk.plugin;

public class ParameterProcessor {
	
	public static SubjectName getSubjectName(){
		// Case-insensitive substring match against the resource string; order matters if it holds
		// more than one name, and no match falls back to Fennolor.
		String subjectName = FennoLorSDK.getResourceString("Archosaur_subjectName").toLowerCase();
		if (subjectName.contains(SubjectName.Focent.toString().toLowerCase())) {
			return SubjectName.Focent;
		} else if (subjectName.contains(SubjectName.Dreamcube.toString().toLowerCase())){
			return SubjectName.Dreamcube;
		} else if (subjectName.contains(SubjectName.SZN.toString().toLowerCase())){
			return SubjectName.SZN;
		} else {
			return SubjectName.Fennolor;
		}
	}
	
	/**
	 * 主体名称枚举类
	 */
	public enum SubjectName{
		/**
		 * Names are matched via toString(), so renaming a constant changes which resource text
		 * maps to it.
		 */
		Fennolor,Dreamcube,Focent,SZN
	}
}
