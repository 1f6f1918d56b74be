/*
 * Stores query results as a list of rows, where each row is an ordered column-name-to-value map.
 * Build a row by calling CreateRow, then setmColoumn for each column, then AddRow.
 */
package personal.medication.diary.android.databases;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DataHolder {

	private ArrayList<LinkedHashMap<String, String>> mRow = new ArrayList<LinkedHashMap<String, String>>();
	private LinkedHashMap<String, String> mColoumn;

	public void setmColoumn(String key, String value) {
		mColoumn.put(key, value);
	}

	public ArrayList<LinkedHashMap<String, String>> getRow() {
		return mRow;
	}

	public boolean IsRowEmpty() {
		if (mRow.isEmpty())
			return true;
		else
			return false;
	}

	public void CreateRow() {
		mColoumn = new LinkedHashMap<String, String>();
	}

	public void AddRow() {
		// The current map is added by reference, so CreateRow must be called before the next row,
		// or later puts change this row too.
		mRow.add(mColoumn);
	}

	public void RemoveRow(int index) {
		mRow.remove(index);
	}

	public boolean mRowAvailable() {
		if (mRow.size() > 0)
			return true;
		return false;
	}

}
