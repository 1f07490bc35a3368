/*
 * Converts a price in USD, VND or THB into US dollars using fixed rates, after checking that the
 * amount's text form looks numeric. An unknown currency code, or an amount that fails the check,
 * comes back unchanged.
 */
package com.valsalix.gcldth.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConvertCurrency {
	/**

	 * 实现宝石充值  主流国家的货币转美元

	* 美元兑美元比例（1：1） 美元兑越南盾比例（1：21200） 美元兑泰铢比例（1：32.3）

	 * @param Tpaycur

	 *            货币代码

	 * @param priceUS

	 *            金额

	 * @return 换算后的金额

	 */
	public static double convert(String Tpaycur,double priceUS) {
		String TpaycurUS = "USD";
		String TpaycurVND = "VND";
		String TpaycurTHB = "THB";
		if(Tpaycur.equals(TpaycurUS)){
				if(isNumeric(String.valueOf(priceUS))){
					priceUS  = priceUS * 1.0;			
				}
		}
		if(Tpaycur.equals(TpaycurVND)){
			if(isNumeric(String.valueOf(priceUS))){
				// Example: 21200.0 VND gives 1.0 USD; 64.6 THB in the branch below gives 2.0.
				priceUS = priceUS / 21200.0;			
			}
		}
		if(Tpaycur.equals(TpaycurTHB)){
			if(isNumeric(String.valueOf(priceUS))){
				priceUS = priceUS / 32.3;				
			}
		}

		
		return priceUS;

	}

	/**
	 * Used on String.valueOf(double), so text such as 3.5 or 1.0E7 matches, while negative
	 * amounts, NaN and Infinity do not and skip conversion.
	 */
	public static boolean isNumeric(String str){
		Pattern p = Pattern.compile("^[0-9]+\\.{0,6}[0-9]*(E-?[0-9]+)?$*");
		Matcher m = p.matcher(str);
		return m.matches();	
	}

}
