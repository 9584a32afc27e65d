/*
 * Chooses a device-specific StoJNI implementation from the handset's Build brand and model.
 * getPdaBrand turns the model string into one of the brand constants below, or "phone" when
 * nothing matches. getIns dispatches on that value to the matching class's getInstance, stores the
 * result in the static jni field and returns it. Any value without its own branch, "phone"
 * included, falls back to NorbetoJNI.
 */
package sto.android.app;

import android.content.Context;
import android.os.Build;

import norbeto.android.app.NorbetoJNI;

public class StoTongJNI {
	public static final String WTK = "wtk";
	public static final String ALPS = "alps";
	public static final String EDB = "edb";
	public static final String QCOM = "qcom";
	public static final String WangFeng = "wangfeng";
	public static final String XIAOMI = "xiaomiPDA";
	public static final String XingDin = "xingdin";
	public static final String Norbeto = "norbeto";
	public static final String Urovo = "urovo";
	public static final String RongXin = "rongxin";
	public static final String X7 = "X7";
	public static final String SBT = "SBT";
	public static final String IWRIST = "IWRIST";
	public static final String W101 = "W101";

	private static String pdaBrand;
	private static StoJNI jni;

	/**
	 * Package-private and empty; callers use the static methods instead.
	 */
	StoTongJNI() {
	}

	/**
	 * Each call reads the brand again and asks the chosen class's getInstance for an object,
	 * overwriting jni with whatever that factory returns for ctx.
	 */
	public static StoJNI getIns(Context ctx) {
		String pdaBrand = getPdaBrand();
		if (pdaBrand.equals(Norbeto)) {
			System.out.println("####brand:Kaicom");
			jni = NorbetoJNI.getInstance(ctx);
		} else if (pdaBrand.equals(Urovo)) {
			System.out.println("####brand:Urovo");
			jni = UboxunJNI.getInstance(ctx);
		} else if (pdaBrand.equals(RongXin)) {
			System.out.println("####brand:RongXin");
			jni = RongXinJNI.getInstance(ctx);
		} else if (pdaBrand.equals(XingDin)) {
			System.out.println("####brand:XingDin");
			jni = XingDinJNI.getInstance(ctx);
		} else if (pdaBrand.equals(WangFeng)) {
			System.out.println("####brand:WangFeng");
			jni = WangFengJNI.getInstance(ctx);
		} else if (pdaBrand.equals(EDB)) {
			System.out.println("####brand:edb");
			jni = EdbDevJNI.getInstance(ctx);
		} else if (pdaBrand.equals(ALPS)) {
			System.out.print("####brand:alps");
			jni = ZltdJNI.getInstance(ctx);
		} else if (pdaBrand.equals(WTK)) {
			System.out.print("####brand:wtk");
			jni = ChainwayJNI.getInstance(ctx);
		} else if (pdaBrand.equals(QCOM)) {
			System.out.print("####brand:qcom");
			jni = NeoLixJNI.getInstance(ctx);
		} else if (pdaBrand.equals(X7)) {
			jni = EvrovelJNI.getInstance(ctx);
		} else if (pdaBrand.equals(XIAOMI)) {
			jni = StoImpl.getInstance(ctx);
		} else if (pdaBrand.equals(SBT)) {
			jni = SpdImpl.getInstance(ctx);
		} else if (pdaBrand.equals(IWRIST)) {
			jni = AeonStoDecoderHelper.getInstance(ctx);
		} else {
			System.out.println("####brand:Norbeto else");
			jni = NorbetoJNI.getInstance(ctx);
		}
		return jni;
	}

	public static String getPdaBrand() {
		String brand = Build.BRAND;
		String model = Build.MODEL;
		System.out.println("####brand:" + brand + "-model:" + model);
		// Branches are tried top to bottom and the first match wins. Only this first test looks at
		// the brand; every later test uses the model alone. Matches are exact, so model "C50"
		// gives rongxin while "C50B" gives xingdin.
		if (brand.equals(Norbeto) || model.equals("420") || model.equals("WDT420") || model.equals("520") || model.equals("521") || model.equals("520S")
				|| model.equals("585") || model.equals("585P") || model.equals("K7") || model.equals("560") || model.equals("W170") || model.equals("K9")) {
			return Norbeto;
		} else if (model.equals("SQ41") || model.equals("SQ42") || model.equals("i6160S") || model.equals("msm8610")) {
			return Urovo;
		} else if (model.equals("C40") || model.equals("C50")) {
			return RongXin;
		} else if (model.equals("C50B") || model.equals("C60")) {
			return XingDin;
		} else if (model.equals("HT101")) {
			return EDB;
		} else if (model.equals("simphone")) {
			return ALPS;
		} else if (model.equals("C6000M")) {
			return WTK;
		} else if (model.startsWith("Neolix")) {
			return QCOM;
		} else if (model.equals("X7")) {
			return X7;
		} else if (model.equals("KT55") || model.startsWith("KT40Q")) {
			return SBT;
		} else if(model.startsWith("IWRIST")){
		    return IWRIST;
		} else if (model.equals("LDM450") || model.equals("DT50C")) {
			return XIAOMI;
		} else if (model.equals("NLS-MT60") || model.equals("WF60")) {
			return WangFeng;
		}
		// "phone" is not one of the constants, so getIns handles it in its final else.
		return "phone";
	}
}
