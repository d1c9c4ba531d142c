/*
 * Maps integer codes to one-character strings from the Unicode private use range. These show as
 * glyphs only in a font that defines those code points, so callers draw the returned text with
 * such a font.
 */
package library;

public class fontweather {
	
	public static String getUnicodeFromCode(int code)
	{
		String uniStr = null;
		
		// Codes 0 to 47 are covered, and many codes share the same character. Any other code,
		// negative included, falls to default and returns null, so callers must check before
		// drawing.
		switch (code) {
		case 0: uniStr = "\ue82f";break;
		case 1: uniStr = "\ue82f";break;
		case 2: uniStr = "\ue82f";break;
		case 3: uniStr = "\ue81d";break;
		case 4: uniStr = "\ue81d";break;
		case 5: uniStr = "\ue808";break;
		case 6: uniStr = "\ue802";break;
		case 7: uniStr = "\ue802";break;
		case 8: uniStr = "\ue82b";break;
		case 9: uniStr = "\ue82b";break;
		case 10: uniStr = "\ue82b";break;
		case 11: uniStr = "\ue82a";break;
		case 12: uniStr = "\ue82a";break;
		case 13: uniStr = "\ue808";break;
		case 14: uniStr = "\ue807";break;
		case 15: uniStr = "\ue806";break;
		case 16: uniStr = "\ue808";break;
		case 17: uniStr = "\ue802";break;
		case 18: uniStr = "\ue802";break;
		case 19: uniStr = "\ue811";break;
		case 20: uniStr = "\ue822";break;
		case 21: uniStr = "\ue811";break;
		case 22: uniStr = "\ue811";break;
		case 23: uniStr = "\ue814";break;
		case 24: uniStr = "\ue814";break;
		case 25: uniStr = "\ue806";break;
		case 26: uniStr = "\ue801";break;
		case 27: uniStr = "\ue824";break;
		case 28: uniStr = "\ue817";break;
		case 29: uniStr = "\ue824";break;
		case 30: uniStr = "\ue817";break;
		case 31: uniStr = "\ue820";break;
		case 32: uniStr = "\ue80a";break;
		case 33: uniStr = "\ue824";break;
		case 34: uniStr = "\ue817";break;
		case 35: uniStr = "\ue800";break;
		case 36: uniStr = "\ue80a";break;
		case 37: uniStr = "\ue827";break;
		case 38: uniStr = "\ue826";break;
		case 39: uniStr = "\ue82a";break;
		case 40: uniStr = "\ue82b";break;
		case 41: uniStr = "\ue808";break;
		case 42: uniStr = "\ue808";break;
		case 43: uniStr = "\ue808";break;
		case 44: uniStr = "\ue823";break;
		case 45: uniStr = "\ue81d";break;
		case 46: uniStr = "\ue807";break;
		case 47: uniStr = "\ue806";break;
		default:break;
		}
		
		return uniStr;

	}
	
	public static String getUnicodefahrenheit()
	{
		// This and the Celsius method each return a fixed single character from the same private
		// use range as the code table.
		String fahrenheit = "\ue81c";
		return fahrenheit;
	}

	public static String getUnicodeCelcius()
	{
		String celcius = "\ue819";
		return celcius;
	}
	
}
