package raldera.baseclasses;

import java.util.ArrayList;

/**
 * This class is responsible for caching the contents of the recipe
 * offsets and keeping it internally 
 */
public class CgpRecipeOffsetBuffer {
	//offset record of a single recipe
	public class RecipeInfo {
		public int recipeID;
		public int accessRight;
		public int offset;
		public String recipeLabel = "";
	}

	/**
	 * Each record holds 4 bytes access right, 4 bytes offset and 2 bytes recipe id, all little
	 * endian.
	 */
	private static final byte RECIPE_OFFSET_REC_LEN = 10;  /* access, offset, rec. ID */
	
	private int offsetRecCnt = 0;
	private ArrayList recipeList;
	
	/**
	 * sets the recipe file table in the cached data
	 * @param dataIn
	 * @return
	 */
	public boolean setData(byte[] dataIn) {
		// Trailing bytes short of a full record are dropped; for example 25 bytes give 2 records.
		// A null array throws.
		this.offsetRecCnt = dataIn.length / RECIPE_OFFSET_REC_LEN;
		recipeList = new ArrayList();
		for(int i= 0; i < offsetRecCnt; i++) {
			recipeList.add(decodeBinaryData(dataIn,i));
		}
		
		return(true);
	}
	
	/**
	 * returns the offset records encoded as a byte array
	 * @return
	 */
	public byte[] getRecipeOffsetData() {
		// Calling this before setData or addNewOffsetRecord throws, as recipeList is still null.
		byte[] tmp = new byte[RECIPE_OFFSET_REC_LEN*recipeList.size()];
		int cur = 0;
		RecipeInfo temp;
		for(int i = 0; i < recipeList.size(); i++) {
			temp = (RecipeInfo)recipeList.get(i);
			//access right write
			tmp[cur++] = (byte)(temp.accessRight&0xFF);
			tmp[cur++] = (byte)((temp.accessRight>>8)&0xFF);
			tmp[cur++] = (byte)((temp.accessRight>>16)&0xFF);
			tmp[cur++] = (byte)((temp.accessRight>>24)&0xFF);
			//offset
			tmp[cur++] = (byte)(temp.offset&0xFF);
			tmp[cur++] = (byte)((temp.offset>>8)&0xFF);
			tmp[cur++] = (byte)((temp.offset>>16)&0xFF);
			tmp[cur++] = (byte)((temp.offset>>24)&0xFF);
			//recipe ID
			tmp[cur++] = (byte)(temp.recipeID&0xFF);
			// Only the low 16 bits of the recipe id are stored, so ids above 0xFFFF do not survive
			// a round trip.
			tmp[cur++] = (byte)((temp.recipeID>>8)&0xFF);
		}
		return(tmp);
	}
	
	/**
	 * returns the total number of records
	 * @return
	 */
	public int getRecordNumber() {
		return(this.offsetRecCnt);
	}
	
	/**
	 * returns information based on the index of the information to be retrieved
	 * @param index
	 * @return
	 */
	public RecipeInfo getOffsetInfoByIndex(int index) {
		if(this.recipeList == null || index < 0 || index >= this.offsetRecCnt) {
			return(null);
		}
		return((RecipeInfo)recipeList.get(index));
	}
	
	/**
	 * returns information based on the search of the specified recipe id
	 * @param id
	 * @return
	 */
	public RecipeInfo getOffsetInfoByID(int id) {
		// Ids outside 0 to 0xFFFF cannot appear in a decoded record, so they are rejected without
		// searching.
		if(this.recipeList == null || id < 0 || id > 0xFFFF) {
			return(null);
		}
		RecipeInfo rf;
		for(int i = 0; i < this.offsetRecCnt; i++) {
			rf = (RecipeInfo)recipeList.get(i);
			if(rf.recipeID == id) {
				return(rf);
			}
		}
		return(null);
	}
	
	/**
	 * Returns the index into this buffer for the given id
	 * @param id
	 * @return
	 */
	public int getInfoIndexForRecipeID(int id) {
		if(this.recipeList == null || id < 0 || id > 0xFFFF) {
			return(-1);
		}
		RecipeInfo rf;
		for(int i = 0; i < this.offsetRecCnt; i++) {
			rf = (RecipeInfo)recipeList.get(i);
			if(rf.recipeID == id) {
				return(i);
			}
		}
		return(-1);
	}
	
	/**
	 * sets the given recipe info for specific id. If the recipe information with
	 * the same id exists, then right away it replaces it
	 * @param id
	 * @param info
	 * @return
	 */
	public boolean setOffsetInfoForID(int id, RecipeInfo info) {
		// Only replaces an existing record; an id not present returns false and adds nothing.
		if(info == null || id < 0 || id > 0xFFFF) {
			return(false);
		}
		RecipeInfo rf;
		for(int i = 0; i < this.offsetRecCnt; i++) {
			rf = (RecipeInfo)recipeList.get(i);
			if(rf.recipeID == id) {
				recipeList.set(i,info);
				return(true);
			}
		}
		return(false);
	}
	
	/**
	 * sets the recipe info for the given idx
	 * @param index
	 * @param info
	 * @return
	 */
	public boolean setOffsetInfoForIndex(int index, RecipeInfo info) {
		if(info == null || index < 0 || index >= this.offsetRecCnt) {
			return(false);
		}
		recipeList.set(index,info);
		return(true);
	}
	
	/**
	 * adds new record to list
	 * @return
	 */
	public boolean addNewOffsetRecord() {
		if(recipeList == null) {
			recipeList = new ArrayList();
		}
		// The new record has all fields 0 and an empty label; the caller fills it in through
		// setOffsetInfoForIndex.
		recipeList.add(new RecipeInfo());
		offsetRecCnt++;
		return(true);
	}
	
	
	/**
	 * reconstructs the embedded binary data in the byte array
	 * @param data
	 * @param pos
	 * @return
	 */
	private final RecipeInfo decodeBinaryData(byte[] data, int pos) {
		RecipeInfo rf = new RecipeInfo();
		int i = pos * RECIPE_OFFSET_REC_LEN;
		//read the access right
		rf.accessRight = (data[i++]&0xFF) 	| ((data[i++]<<8)&0xFF00) | 
						 ((data[i++]<<16)&0xFF0000) | ((data[i++]<<24)&0xFF000000);
		//read the offset
		rf.offset = (data[i++]&0xFF) | ((data[i++]<<8)&0xFF00) | 
						 ((data[i++]<<16)&0xFF0000) | ((data[i++]<<24)&0xFF000000);
		//read the recipe id
		rf.recipeID = (data[i++]&0xFF) | ((data[i++]<<8)&0xFF00);
		return(rf);
	}
}
