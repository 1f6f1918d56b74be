/*
 * Fetches a remote XML catalogue of other apps and shows it as a clickable list. onCreateView
 * starts BackProcess only when the device is online; its background step parses the feed with
 * MySAXParser, which appends MoreAppData entries to the shared moreAppDataList. onPostExecute, on
 * the UI thread, attaches an AppListAdapter only if that list is non-empty, and a row tap opens
 * the entry's url in a browser via an ACTION_VIEW intent. The list is written on the worker thread
 * and read by the adapter and click handler only after the task finishes.
 */
package personal.medication.diary.android.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import personal.medication.diary.android.R;
import personal.medication.diary.android.activities.MyFragmentActivity;
import personal.medication.diary.android.parsers.MoreAppData;
import personal.medication.diary.android.utilities.CommonMethod;
import personal.medication.diary.android.views.TransparentProgressDialog;

@SuppressLint("InflateParams")
public class FragmentMoreApp extends Fragment {

	public View rootView;

	private MyFragmentActivity mActivity;
	public CommonMethod mCommonMethod;

	private ListView mListView;

	/**
	 * Replaced by the parser when an apps element starts, so the adapter and click handler must
	 * read the field afresh rather than keep an earlier reference.
	 */
	private List<MoreAppData> moreAppDataList;

	public AppListAdapter mAppListAdapter;

	private TransparentProgressDialog mTransparentProgressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_more_app, container, false);

		mActivity = (MyFragmentActivity) getActivity();
		mActivity.setHeaderTitle(R.string.title_more_apps);
		mActivity.setBackButtonVisible(View.VISIBLE);
		mActivity.setRightButton(View.GONE, 0);
		mActivity.setHeaderColor(R.color.myPrimaryColor, R.color.white);
		mActivity.setAddVisible(View.GONE);
		mActivity.onBackButton(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mActivity.onBackPressed();
			}
		});

		mTransparentProgressDialog = new TransparentProgressDialog(mActivity);
		mCommonMethod = new CommonMethod(mActivity);

		/*
		 * Call Function to get Refrence of widget used in XML
		 */
		getWidgetRefrence(rootView);

		// Starts empty, so if the task is never run or fails before any product, onPostExecute
		// finds size 0 and no adapter is set.
		moreAppDataList = new ArrayList<>();

		// Offline, no task is started and only the network alert dialog is shown; the list stays
		// empty.
		if (mCommonMethod.isOnline(mActivity)) {
			new BackProcess().execute("");
		} else {
			mActivity.getAppAlertDialog().showDialog(getString(R.string.alt_msg_network_alert), true);
		}

		return rootView;

	}

	private void getWidgetRefrence(View view) {

		mListView = (ListView) view.findViewById(R.id.fragment_more_app);

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// The row position indexes moreAppDataList directly, matching the order in which
				// the adapter draws rows.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(moreAppDataList.get(position).getUrl()));
				startActivity(browserIntent);
			}
		});
	}

	/**************************************************************************************
	 * Progessbar process background
	 ****************************************************************************************/
	public class BackProcess extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			mTransparentProgressDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			// Any failure in parser setup, the connection or parsing is caught at the bottom of
			// this block.
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// The handler reads localName, which a parser fills only when namespace aware.
				factory.setNamespaceAware(true);
				SAXParser parser = factory.newSAXParser();
				XMLReader reader = parser.getXMLReader();

				// do not resolve external entities where the parser allows turning them off
				try {
					// If the first setFeature throws, the second is skipped too and the parser
					// keeps its defaults for both.
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored) {
				}

				URL url = new URL(System.getProperty("diary.moreapps", "https://moreapps.example/") + "webapi/more_apps.xml");

				reader.setContentHandler(new MySAXParser());
				InputStream inputStream = url.openStream();
				// The finally block closes the stream whether parse returns or throws.
				try {
					reader.parse(new InputSource(inputStream));
				} finally {
					inputStream.close();
				}

			} catch (Exception e) {
				// The exception is only printed; products added before the failure stay in the
				// list and are still shown.
				System.out.println("XML Pasing Excpetion = " + e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mTransparentProgressDialog.cancel();

			// With an empty list the ListView is left without an adapter and stays blank.
			if (moreAppDataList.size() > 0) {
				mAppListAdapter = new AppListAdapter();
				mListView.setAdapter(mAppListAdapter);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Streaming handler that builds one MoreAppData per product element from the text of its child
	 * elements.
	 */
	public class MySAXParser extends DefaultHandler {

		MoreAppData moreAppData;
		String mStringCurrentTag = "";
		String mStringCurrentValue = "";
		/**
		 * True only between a start tag and the next end tag, so text after a closing tag is not
		 * collected.
		 */
		boolean currentElement = false;

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			if (currentElement) {
				// The parser may deliver one element's text in several chunks, so they are
				// concatenated.
				mStringCurrentValue += new String(ch, start, length);
			}
			super.characters(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			currentElement = false;

			// Each child's text is stored on the current product when its tag closes; on the
			// product close tag the entry is kept unless its url contains this app's package name,
			// so a listing of this same app is dropped.
			if (localName.equalsIgnoreCase("title")) {
				moreAppData.setTitle(mStringCurrentValue);
			} else if (localName.equalsIgnoreCase("description")) {
				moreAppData.setDescription(mStringCurrentValue);
			} else if (localName.equalsIgnoreCase("image")) {
				moreAppData.setImage(mStringCurrentValue);
			} else if (localName.equalsIgnoreCase("url_android")) {
				moreAppData.setUrl(mStringCurrentValue);
			} else if (localName.equalsIgnoreCase("product")) {
				//package name not match - add to list
				if (!moreAppData.getUrl().contains(mActivity.getPackageName()))
					moreAppDataList.add(moreAppData);
			}
			super.endElement(uri, localName, qName);
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

			currentElement = true;
			mStringCurrentTag = localName;
			mStringCurrentValue = "";

			// An apps start tag resets the list, so only products inside the last apps element
			// survive.
			if (mStringCurrentTag.equalsIgnoreCase("apps")) {
				moreAppDataList = new ArrayList<MoreAppData>();
			} else if (mStringCurrentTag.equalsIgnoreCase("product")) {
				moreAppData = new MoreAppData();
			}
			super.startElement(uri, localName, qName, attributes);
		}
	}

	/**************************************************************************************
	 * List Adapte For More app
	 ****************************************************************************************/
	public class AppListAdapter extends BaseAdapter {

		/**
		 * A single holder field is reassigned on every getView call, so it only refers to the row
		 * currently being bound.
		 */
		ViewHolder mViewHolder;

		@Override
		public int getCount() {
			return moreAppDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// These return placeholders; the click handler reads moreAppDataList by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {

			// A null row means no recycled view: one is inflated and its child views cached in a
			// tag; a recycled row reuses its tagged holder.
			if (row == null) {
				row = mActivity.getLayoutInflater().inflate(R.layout.row_more_app, null);
				mViewHolder = new ViewHolder();

				mViewHolder.mTextViewTitle = (TextView) row.findViewById(R.id.row_more_app_list_textview_name);
				mViewHolder.mTextViewDescription = (TextView) row.findViewById(R.id.row_contact_list_textview_phone);
				mViewHolder.mImageViewAppIcon = (ImageView) row.findViewById(R.id.row_more_app_list_image_dp);

				row.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) row.getTag();
			}

			mViewHolder.mTextViewTitle.setText(moreAppDataList.get(position).getTitle());
			mViewHolder.mTextViewDescription.setText(moreAppDataList.get(position).getDescription());

			// Picasso loads the icon URL asynchronously and shows the same placeholder while
			// loading and on failure.
			Picasso.with(mActivity).load(moreAppDataList.get(position).getImage()).noFade()
					.placeholder(R.drawable.icon_place_holder).error(R.drawable.icon_place_holder)
					.into(mViewHolder.mImageViewAppIcon);

			return row;
		}
	}

	public class ViewHolder {
		TextView mTextViewTitle;
		TextView mTextViewDescription;
		ImageView mImageViewAppIcon;
	}
}
