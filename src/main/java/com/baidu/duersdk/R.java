package com.baidu.duersdk;

public final class R {
	public static final class raw{
		public static final int bdspeech_recognition_start = 0x7f0c0000;
	}
	
	public static final class style {
        public static final int login_dialog_style_02 = 0x7f0e0188;
	}
    
}
