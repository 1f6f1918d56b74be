/*
 * A side-menu row view that inflates one layout holding an icon, a title, a circular profile
 * picture and a name. Each constructor calls initViews before touching any child view, because the
 * view fields stay null until the layout is inflated. The profile constructor sets the visibility
 * of the icon-and-title pair and of the picture-and-name pair independently. setProfile then loads
 * the picture from the profile folder through Picasso and sets the name.
 */
package personal.medication.diary.android.views.sidemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import personal.medication.diary.android.R;
import personal.medication.diary.android.utilities.CommonMethod;

public class ResideMenuItem extends LinearLayout {

    private TextView mTextViewName;
    private CircleImageView mCircleImageView;

    private ImageView iv_icon;
    private TextView tv_title;
    private Context mContext;
    private CommonMethod mCommonMethod;

    public ResideMenuItem(Context context) {
        super(context);
        // initViews uses only its parameter, so mContext and mCommonMethod can be assigned after
        // it.
        initViews(context);
        mContext = context;
        mCommonMethod = new CommonMethod(context);
    }

    public ResideMenuItem(Context context, int icon, int title) {
        super(context);
        initViews(context);
        iv_icon.setImageResource(icon);
        tv_title.setText(title);
        mContext = context;
        mCommonMethod = new CommonMethod(context);
    }

    // An empty title hides the icon and title; the flag shows the profile picture and name
    public ResideMenuItem(Context context, int icon, String title, boolean forProfilePicAndName) {
        super(context);
        initViews(context);
        mContext = context;
        iv_icon.setImageResource(icon);
        tv_title.setText(title);
        mCommonMethod = new CommonMethod(context);

        if (title.isEmpty()) {
            iv_icon.setVisibility(GONE);
            tv_title.setVisibility(GONE);
        } else {
            iv_icon.setVisibility(VISIBLE);
            tv_title.setVisibility(VISIBLE);
        }

        if (forProfilePicAndName) {
            mCircleImageView.setVisibility(VISIBLE);
            mTextViewName.setVisibility(VISIBLE);
        } else {
            mCircleImageView.setVisibility(GONE);
            mTextViewName.setVisibility(GONE);
        }
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.residemenu_item, this);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mCircleImageView = (CircleImageView) findViewById(R.id.rsidemenu_item_imageview_dp);
        mTextViewName = (TextView) findViewById(R.id.rsidemenu_item_textview_name);
    }

    public void setProfile(String imagePath, String name) {
        // An empty path skips image loading and leaves the current picture in place, but the name
        // is still set below.
        if (!imagePath.isEmpty()) {
            if (imagePath.length() > 0) {
                // Strips the profile folder prefix and then adds it back, so a bare file name and
                // a full path resolve alike: "a.jpg" and "<dir>/a.jpg" both become "<dir>/a.jpg".
                String imageName = imagePath.replace(mCommonMethod.getImageDirectory(mContext.getString(R.string.folder_profile_pic)) + "/", "");
                imagePath = mCommonMethod.getImageDirectory(mContext.getString(R.string.folder_profile_pic)) + "/" + imageName;
            }
            // The default profile background shows while loading and replaces the picture if the
            // file cannot be loaded; noFade drops the fade-in.
            Picasso.with(mContext).load("file:///" + imagePath).noFade().placeholder(R.drawable.bg_user_profile).error(R.drawable.bg_user_profile).into(mCircleImageView);
        }
        mTextViewName.setText(name);
    }

    public void setIcon(int icon) {
        iv_icon.setImageResource(icon);
    }

    public void setTitle(int title) {
        tv_title.setText(title);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }
}
