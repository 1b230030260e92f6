/*
 * Holds a table of named byte sequences read from a text file of tag=hex lines and looks them up
 * by tag. loadFromFile splits the lines into parallel tag and hex-string arrays and hands them to
 * load, which decodes each hex string into bytes. findBytes then searches the parallel arrays.
 */
package raldera.system;

import raldera.util.io.CgpFile;

import java.util.StringTokenizer;
import java.util.Vector;

public class CgpPrinterDef {

	/**
	 * Parallel arrays: the bytes at index i belong to the tag at index i.
	 */
	private String[] conversionTags = null;
	private byte[][] conversionBytes = null;

	/**
	 * Matches case-insensitively and returns the first hit, or null when no table is loaded or no
	 * tag matches.
	 */
	public byte[] findBytes(String tag) {

		if(conversionTags != null) {
			for(int i=0; i<conversionTags.length; i++) {
				if(tag.equalsIgnoreCase(conversionTags[i])) {
					return conversionBytes[i];
				}
			}
		} else {
			return null;
		}

		return null;
	}

	public boolean loadFromFile(String strPath) {

		// The project path is prefixed directly, with no separator added.
		strPath = CgpSystem.getProjectPath() + strPath;
		CgpFile printerDefFile = new CgpFile(strPath);

		String[] lineArr = printerDefFile.readAllToStringArray();

		if(lineArr != null) {
			Vector definitionVec = new Vector(50, 30);
			Vector tempStrings = new Vector(50, 30);
			StringTokenizer split;

			// lines of the form tag=hexbytes; reading stops at the first null line
			for(int i=0; i<lineArr.length; i++) {
				if(lineArr[i] != null) {
					if(lineArr[i].indexOf("=") >= 0) {
						// Only the first two '='-separated tokens are used, so a=01=02 yields 01;
						// a line such as "a=" has one token, so the second nextToken throws
						// NoSuchElementException.
						split = new StringTokenizer(lineArr[i], "=");

						definitionVec.add(split.nextToken());
						tempStrings.add(split.nextToken());
					}
				} else {
					break;
				}
			}

			String[][] definitionArr = new String[2][definitionVec.size()];

			definitionVec.toArray(definitionArr[0]);
			tempStrings.toArray(definitionArr[1]);

			load(definitionArr[0], definitionArr[1]);

			// true means the file was read, even if it held no tag lines; load then receives two
			// empty arrays.
			return true;
		}

		return false;
	}

	public void load(String[] tag, String[] definition) {

		// Mismatched lengths leave the previous table untouched.
		if (tag.length != definition.length) {
			return;
		} else {
			conversionTags = tag;
			byte[][] tempArr = new byte[tag.length][];

			for (int i=0; i<tempArr.length; i++) {
				// Each pair of hex digits becomes one byte: "0A0D" gives {0x0A, 0x0D}. An odd
				// trailing digit is dropped, and a non-hex pair throws NumberFormatException.
				int l = definition[i].length()/2;
				tempArr[i] = new byte[l];
				for (int j=0; j<l; j++)
					tempArr[i][j] = (byte)Integer.parseInt(definition[i].substring(j*2, j*2+2), 16);
			}
			conversionBytes = tempArr;
		}
	}

	public void clear() {
		conversionTags = null;
		conversionBytes = null;
	}

	public boolean isEmpty() {
		return (conversionTags == null || conversionBytes == null);
	}
}
