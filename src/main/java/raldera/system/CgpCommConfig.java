/*
 * Holds one communication setting, and id marks its kind. Kind 0 is an integer with a minimum and
 * maximum, kind 1 is a choice from a list of labels, kind 2 is a four-field address, and kind 3 is
 * an address of any other length. Only the fields set by the matching constructor are meaningful
 * for each kind.
 */
package raldera.system;

public class CgpCommConfig {

	 private int    id;
	 private String label;
	 private int    intValue;
	 private int    maxValue;
	 private int    minValue;
	 private String [] listCombo;
	 private int    index;
	 private int [] addr;
	 private int    count;

	 public int getID() { return id; }
	 public String getLabel() { return label; }

	 public void setLabel(String str) { label =  str; }

	 public int getIntValue() { return intValue; }
	 public void setIntValue(int value) {
		 // Values outside the inclusive range are silently ignored; with min 1 and max 10, setting
		 // 11 keeps the old value.
		 if(value>=minValue && value<=maxValue)
			 this.intValue = value;
	 }

	 public int getIntMin()   { return minValue; }
	 public int getIntMax()   { return maxValue; }

	 public String [] getListCombo() { return listCombo; }
	 public int getListComboIndex()  { return index; }
	 public void setListComboIndex(int index) {this.index = index;}

	 public int [] getAddress() { return addr; }
	 /**
	  * Overwrites the existing address in place, so list must be no longer than the address given
	  * at construction.
	  */
	 public void setAddress(int [] list) { for(int i = 0 ; i < list.length ; i++) addr[i] = list[i];}
	 public void setAddressOneField(int index, int value) { addr[index] = value;}

	 public CgpCommConfig(String label, int value, int min , int max)
	 {
		 // integer setting
		 id = 0;

		 this.label    = label;
		 this.intValue = value;
		 this.minValue = min;
		 this.maxValue = max;
	 }

	 public CgpCommConfig(String label, String [] str, int value)
	 {

		 // list setting
		 id = 1;

		 this.label = label;
		 listCombo  = new String[str.length];
		 // The options are copied, so later changes to the caller's array do not alter this
		 // setting.
		 for(int i = 0 ; i < str.length ; i++ ) listCombo[i] = str[i];

		 index = value;
	 }

	 public CgpCommConfig(String label, int [] value)
	 {
		 // Only an address of exactly four fields counts as kind 2; for example, three fields or
		 // six fields give kind 3.
		 count = value.length;

		 // four fields: address type 2, anything else: type 3
		 if(count == 4) id = 2;
		 else           id = 3;

		 this.label = label;
		 addr = new int[count];
		 for(int i = 0 ; i < count ; i++ ) addr[i] = value[i];
	 }
}
