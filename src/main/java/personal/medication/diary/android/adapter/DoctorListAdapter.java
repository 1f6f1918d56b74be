/*
 * Backs an autocomplete list of doctors, with each row showing a doctor name that is highlighted
 * against the current search text. The filter matches names from a copy of the list taken at
 * construction, stores the typed text in searchString, and publishes the matches into the adapter.
 * getView then reads that text to build each row's highlighted name.
 */
package personal.medication.diary.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import personal.medication.diary.android.R;
import personal.medication.diary.android.parsers.SearchParser;
import personal.medication.diary.android.utilities.CommonMethod;

public class DoctorListAdapter extends ArrayAdapter<SearchParser> implements
		Filterable {
	/**
	 * Shallow clone of the starting list, so every filter pass searches the full original set
	 * whatever clear() and add() later do to the adapter.
	 */
	private ArrayList<SearchParser> itemsAll;
	private ArrayList<SearchParser> suggestions;
	private int viewResourceId;
	private ArrayList<SearchParser> items;
	private CommonMethod mCommonMethod;
	/**
	 * Written by performFiltering and read by getView, so rows highlight whatever text was last
	 * filtered.
	 */
	String searchString = "";

	public DoctorListAdapter(Context context, int viewResourceId,
			ArrayList<SearchParser> items) {
		super(context, viewResourceId, items);
		this.items = items;
		this.itemsAll = (ArrayList<SearchParser>) items.clone();
		this.suggestions = new ArrayList<SearchParser>();
		this.viewResourceId = viewResourceId;
		this.mCommonMethod = new CommonMethod(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(viewResourceId, null);
		}
		// Reads from the list passed to the constructor, by position.
		SearchParser item = items.get(position);
		if (item != null) {
			TextView textViewDoctorName = (TextView) v
					.findViewById(R.id.row_spinner_textview_name);
			if (textViewDoctorName != null) {
				// The name and the search text go to setSpanText, and its result is set as
				// spannable text.
				textViewDoctorName.setText(mCommonMethod.setSpanText(
						item.getDoctors_name(), searchString),
						TextView.BufferType.SPANNABLE);
			}
		}
		return v;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			public String convertResultToString(Object resultValue) {
				// Gives the doctor name rather than the object's string form when a suggestion is
				// picked.
				return ((SearchParser) resultValue).getDoctors_name();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				if (constraint != null) {
					// A new list on each pass means results already published are not changed by a
					// later pass.
					suggestions = new ArrayList<SearchParser>();
					searchString = constraint.toString();
					for (SearchParser model : itemsAll) {
						// Case-insensitive substring match: "sm" matches "Dr. Smith".
						if (model.getDoctors_name().toLowerCase()
								.contains(constraint.toString().toLowerCase())) {
							suggestions.add(model);
						}
					}
					FilterResults filterResults = new FilterResults();
					filterResults.values = suggestions;
					filterResults.count = suggestions.size();
					return filterResults;
				} else {
					// A null constraint yields results with count 0, so publishResults leaves the
					// list as it was.
					return new FilterResults();
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				ArrayList<SearchParser> filteredList = (ArrayList<SearchParser>) results.values;
				// When nothing matches, the rows shown before stay in place.
				if (results != null && results.count > 0) {
					clear();
					for (SearchParser c : filteredList) {
						add(c);
					}
					notifyDataSetChanged();
				}
			}
		};
	}

}
