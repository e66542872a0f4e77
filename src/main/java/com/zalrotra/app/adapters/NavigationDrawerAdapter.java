/*
 * Binds a navigation drawer list in a RecyclerView with three kinds of rows: a header with the
 * user's name and a round avatar, one row per menu entry, and a footer. Adapter position 0 is the
 * header and the last position is the footer, so list entry i sits at position i + 1. The avatar
 * comes from a locally stored file when one exists. Otherwise it is fetched from its URL and a
 * download record is saved and handed to DownloadService. Row clicks go to the context, which must
 * implement OnMenuItemClickListener, and updateProfile swaps the user and rebinds every row.
 */
package com.zalrotra.app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalrotra.app.HTApplication;
import com.zalrotra.app.R;
import com.zalrotra.app.dbmodels.DownloadObjectTable;
import com.zalrotra.app.listeners.OnMenuItemClickListener;
import com.zalrotra.app.objects.UserObject;
import com.zalrotra.app.utils.DownloadService;
import com.zalrotra.app.utils.HTUtils;
import com.zalrotra.app.views.AvatarPlaceholder;

import java.io.File;
import java.util.ArrayList;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Menu entries only; the header and footer are not stored here, so the entry at adapter
     * position p is navDrawerList.get(p - 1).
     */
    private ArrayList<UserObject.MenuItem> navDrawerList;
    private Context context;
    /**
     * May be null, in which case the header binding sets neither name nor avatar and the layout
     * keeps whatever it already shows.
     */
    private UserObject userObject;
    /**
     * Obtained by casting the constructor's context, so passing a context that does not implement
     * OnMenuItemClickListener throws ClassCastException there.
     */
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Set to true during header binding whenever a profile image download is queued.
     */
    private boolean is_dp_download = false;

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * The footer always takes the last slot; with an empty menu list, getItemCount is 2, so
     * position 1 is the footer.
     */
    private boolean isPositionFooter(int position) {
        return position == getItemCount() - 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // Two rows are added for the header and footer; for example, 5 menu entries give 7 rows at
        // positions 0 to 6.
        return navDrawerList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test runs first, so position 0 is always the header, even for the smallest
        // list of header plus footer.
        if (isPositionHeader(position))
            return TYPE_HEADER;

        if (isPositionFooter(position))
            return TYPE_FOOTER;

        return TYPE_ITEM;
    }

    public NavigationDrawerAdapter(Context context, UserObject userObject, ArrayList<UserObject.MenuItem> navDrawerList) {
        this.navDrawerList = navDrawerList;
        this.context = context;
        this.userObject = userObject;
        onMenuItemClickListener = (OnMenuItemClickListener) context;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof VHHeader) {
            final VHHeader vhHeader = (VHHeader) holder;
            // The placeholder text is the user name when it is non-empty and the user ID
            // otherwise, matching what the name view shows.
            String usernameForAvatar = "";

            if (userObject != null) {
                if (userObject.getUserName() != null && userObject.getUserName().length() != 0) {
                    vhHeader.userNameView.setText(userObject.getUserName());
                    usernameForAvatar = userObject.getUserName();

                } else {
                    vhHeader.userNameView.setText(userObject.getUserId());
                    usernameForAvatar = userObject.getUserId();
                }

                // The placeholder drawable is built from the chosen text and is shown while the
                // real avatar loads, or shown alone when there is no picture.
                AvatarPlaceholder mPlaceholder = new AvatarPlaceholder(usernameForAvatar, 50, true);

                // Three paths: a stored file on the device, a remote fetch plus a queued download,
                // or the placeholder alone when no picture address is set.
                if (userObject.getProfilePic() != null && !userObject.getProfilePic().isEmpty()) {
                    String ext = HTUtils.getImageExtension(userObject.getProfilePic());
                    // The storage path is keyed by userRefId and the extension taken from the
                    // picture address; when it is null, no load is started and the avatar view is
                    // left as it was.
                    String storedFileName = HTUtils.getProfileImageStoragePath(userObject.userRefId, ext);

                    if (storedFileName != null) {
                        File imgProfile = new File(storedFileName);
                        if (imgProfile.exists()) {
                            // Both disk and memory caching are turned off for the local file, so
                            // each bind decodes the file as it is now on disk.
                            Glide.with(context)
                                    .asBitmap()
                                    .load(imgProfile)
                                    .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .dontAnimate()
                                            .skipMemoryCache(true)
                                            .placeholder(mPlaceholder)
                                            .centerCrop())
                                    .into(new BitmapImageViewTarget(vhHeader.avatarView) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            // Wrapping the centre-cropped bitmap in a circular
                                            // RoundedBitmapDrawable is what makes the avatar
                                            // round; without this override the image would show
                                            // square.
                                            RoundedBitmapDrawable circularBitmapDrawable =
                                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                            circularBitmapDrawable.setCircular(true);
                                            vhHeader.avatarView.setImageDrawable(circularBitmapDrawable);
                                        }
                                    });
                        } else {
                            // The file is not on disk yet, so the image is loaded from its URL for
                            // this bind, with RESOURCE caching keeping the decoded result on disk
                            // for later binds.
                            GlideUrl url = HTUtils.getGlideUrl(userObject.getProfilePic(), userObject);
                            Glide.with(context)
                                    .asBitmap()
                                    .load(url)
                                    .apply(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                            .dontAnimate()
                                            .skipMemoryCache(true)
                                            .placeholder(mPlaceholder)
                                            .centerCrop())
                                    .into(new BitmapImageViewTarget(vhHeader.avatarView) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            RoundedBitmapDrawable circularBitmapDrawable =
                                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                            circularBitmapDrawable.setCircular(true);
                                            vhHeader.avatarView.setImageDrawable(circularBitmapDrawable);
                                        }
                                    });

                            // The existing record for this user with type "profile_image" is
                            // reused if present, so repeated binds update one row instead of
                            // adding rows. Its fields are then overwritten, isDownloaded is reset
                            // to false, and the record is saved before the download starts.
                            DownloadObjectTable downloadObject = DownloadObjectTable.getDownloadObject(userObject.userRefId, "profile_image");
                            if (downloadObject == null) {
                                downloadObject = new DownloadObjectTable();
                            }
                            is_dp_download = true;
                            downloadObject.name = userObject.userRefId;
                            downloadObject.objectType = "profile_image";
                            downloadObject.url = userObject.profilePic;
                            downloadObject.isDownloaded = false;
                            downloadObject.extension = ext;
                            downloadObject.save();
                            DownloadService.getInstance().download(downloadObject, false, userObject, null);
                        }
                    }
                } else {
                    // With no picture address, the placeholder drawable itself is loaded as the
                    // image.
                    Glide.with(context).load(mPlaceholder)
                            .apply(new RequestOptions()
                                    .dontAnimate()
                                    .centerCrop())
                            .into(vhHeader.avatarView);
                }

            }
        } else if (holder instanceof VHData) {
            final VHData vhData = (VHData) holder;
            // Minus one for the header; position 1 maps to the first menu entry.
            UserObject.MenuItem navItem = navDrawerList.get(position - 1);

            final String title = navItem.getName();
            // An empty title hides the row with INVISIBLE, which keeps its space in the list. No
            // click listener is set for that row.
            if (title.length() != 0) {
                vhData.titleView.setText(title);

                if (navItem.getType().equalsIgnoreCase("static_menu")) {
                    // For static entries the icon string holds a drawable resource id in decimal;
                    // a non-numeric value makes parseInt throw NumberFormatException.
                    Glide.with(context)
                            .load(Integer.parseInt(navItem.getIcon()))
                            .into(vhData.iconView);
                    // navDrawerList.get(position) is the next entry, because this entry's index is
                    // position - 1. A divider appears under list index 1 when the entry after it
                    // is a "menu_" item. Example: position 2 is index 1, and index 2 is checked.
                    if (((position - 1) == 1) && navDrawerList.get(position).getType().equalsIgnoreCase("menu_")) {
                        vhData.divider.setVisibility(View.VISIBLE);
                    } else {
                        vhData.divider.setVisibility(View.GONE);
                    }
                } else if (navItem.getType().equalsIgnoreCase("menu_")) {
                    // A "menu_" entry shows its divider when the next entry is a static one,
                    // marking the boundary between the two groups from the other side.
                    if (navDrawerList.get(position).getType().equalsIgnoreCase("static_menu")) {
                        vhData.divider.setVisibility(View.VISIBLE);
                    } else {
                        vhData.divider.setVisibility(View.GONE);
                    }

                    RequestBuilder<Drawable> loadRequest;
                    RequestOptions requestOptions;
                    // A remote icon is used only if it is non-empty and passes the application's
                    // URL validator; otherwise the default menu icon is loaded.
                    if (navItem.getIcon() != null && (navItem.getIcon().length() != 0) && (HTApplication.getAppContext().mImageUrlValidator.validate(navItem.getIcon()))) {
                        String ext = HTUtils.getImageExtension(navItem.getIcon());
                        // Stored icons are keyed by "menu_" plus the entry name, so two entries
                        // with the same name share one file path.
                        String storedFileName = HTUtils.getImageStoragePath("menu_" + navItem.getName(), ext);
                        if (storedFileName != null) {
                            File imgMenu = new File(storedFileName);
                            if (imgMenu.exists()) {
                                // A stored file is read without disk caching, so Glide does not
                                // keep a second cached copy of a file that is already local.
                                loadRequest = Glide.with(context).load(imgMenu);
                                requestOptions = new RequestOptions()
                                        .placeholder(R.drawable.ic_menu_default)
                                        .dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                            } else {
                                // The file is missing, so the icon is fetched from its URL with
                                // RESOURCE disk caching, the same request the null-path branch
                                // builds.
                                GlideUrl url = HTUtils.getGlideUrl(navItem.getIcon(), userObject);
                                loadRequest = Glide.with(context).load(url);
                                requestOptions = new RequestOptions()
                                        .dontAnimate()
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .placeholder(R.drawable.ic_menu_default);
                            }
                        } else {
                            GlideUrl url = HTUtils.getGlideUrl(navItem.getIcon(), userObject);
                            loadRequest = Glide.with(context).load(url);
                            requestOptions = new RequestOptions()
                                    .dontAnimate()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .placeholder(R.drawable.ic_menu_default);
                        }
                    } else {
                        loadRequest = Glide.with(context).load(R.drawable.ic_menu_default);
                        requestOptions = new RequestOptions().dontAnimate();
                    }
                    // Each branch only chooses the request and its options; the options are
                    // applied and the load started once, here.
                    loadRequest.apply(requestOptions).into(vhData.iconView);
                }
                // The lambda captures this bind's position and entry. A static entry reports its
                // list index (position - 1) and title. A "menu_" entry opens its URL in custom
                // tabs when the URL is non-empty. Any other type does nothing on click.
                vhData.container.setOnClickListener(v -> {
                    if (navItem.getType().equalsIgnoreCase("static_menu")) {
                        onMenuItemClickListener.onClick(position - 1, title);
                    } else if (navItem.getType().equalsIgnoreCase("menu_")) {
                        if (navItem.getUrl() != null && navItem.getUrl().length() != 0)
                            HTUtils.gotoCustomTabs(context, navItem.getUrl(), NavigationDrawerAdapter.class.getName());
                    }
                });

                vhData.container.setVisibility(View.VISIBLE);
            } else {
                vhData.container.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof VHFooter) {
            final VHFooter vhFooter = (VHFooter) holder;
            // The logo and the about text report the same call, the footer's adapter position plus
            // the about-us string, so the listener cannot tell which one was tapped.
            vhFooter.logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClickListener.onClick(position, context.getResources().getString(R.string.drawer_aboutus));
                }
            });
            vhFooter.aboutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuItemClickListener.onClick(position, context.getResources().getString(R.string.drawer_aboutus));
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {

            // attachToRoot is false because RecyclerView attaches the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_header_drawer_new, parent, false); //Inflating the layout
            return new VHHeader(v); //Creating ViewHolder and passing the object of type view

        } else if (viewType == TYPE_FOOTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_footer_drawer_new, parent, false);
            return new VHFooter(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nav_new, parent, false); //Inflating the layout

            return new VHData(v); //Creating ViewHolder and passing the object of type view
        }
        return null;
    }


    /**
     * Holds one menu row: the clickable container, the title, the icon and the divider line whose
     * visibility marks the group boundary.
     */
    public static class VHData extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        RelativeLayout container;
        View divider;

        public VHData(View itemView) {
            super(itemView);

            container = itemView.findViewById(com.zalrotra.gfi.R.id.layoutDrawer);
            titleView = itemView.findViewById(R.id.tvDrawer);
            iconView = itemView.findViewById(R.id.ivDrawer);
            divider = itemView.findViewById(R.id.vLine);
        }
    }

    /**
     * Holds the header views: the avatar image and name text filled in by onBindViewHolder, plus
     * the header container.
     */
    public static class VHHeader extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView userNameView;
        RelativeLayout headerLayout;

        public VHHeader(View itemView) {
            super(itemView);

            headerLayout = itemView.findViewById(R.id.headerDrawer);
            avatarView = itemView.findViewById(R.id.ivUser);
            userNameView = itemView.findViewById(com.zalrotra.gfi.R.id.tvUserName);
        }
    }

    /**
     * Holds the footer's logo and about text; both forward taps to the menu listener.
     */
    public static class VHFooter extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView aboutView;

        public VHFooter(View itemView) {
            super(itemView);

            aboutView = itemView.findViewById(R.id.tvAbout);
            logoView = itemView.findViewById(R.id.ivHT);
        }
    }


    /**
     * Replaces the user and rebinds every row, which redraws the header's name and avatar and may
     * queue another profile image download; the menu list itself is unchanged.
     */
    public void updateProfile(UserObject userObject) {
        this.userObject = userObject;
        this.notifyDataSetChanged();
    }
}
