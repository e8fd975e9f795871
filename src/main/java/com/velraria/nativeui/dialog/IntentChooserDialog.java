/*
 * Bottom-sheet dialog that lists the activities able to handle one intent in a three-column grid
 * and starts the one the user taps. Builder collects the context, title and intent into
 * AlertParams. create builds the dialog, and apply inflates the layout, queries the package
 * manager, fills the adapter and wires the tap and cancel handlers. A tap copies the intent, aims
 * it at the chosen activity, starts it from the builder's context and closes the dialog. The
 * intent has to be set before create, because apply queries with it.
 */
package com.velraria.nativeui.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velraria.nativeui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 仿系统分享
 */

public class IntentChooserDialog extends BottomSheetDialog{

    /**
     * Package-private, so dialogs are made through Builder.
     */
    IntentChooserDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private AlertParams mParams;

        public Builder(Context context) {
            mParams = new AlertParams(context);
        }

        public Builder setChooserIntent(Intent chooserIntent) {
            mParams.mChooserIntent = chooserIntent;
            return this;
        }

        public Builder setTitle(String title) {
            mParams.mTitle = title;
            return this;
        }

        /**
         * Builds through create and shows the result at once.
         */
        public IntentChooserDialog show(){
            IntentChooserDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public IntentChooserDialog create() {
            // Each call builds a new dialog from the same params, so one Builder can create
            // several dialogs.
            final IntentChooserDialog dialog = new IntentChooserDialog(mParams.mContext);
            mParams.apply(dialog);

            return dialog;
        }
    }

    /**
     * Holds the builder's choices until apply copies them onto a dialog; the context is also used
     * to query packages and to start the chosen activity.
     */
    private static class AlertParams {

        private String mTitle;
        private Intent mChooserIntent;
        private Context mContext;

        public AlertParams(Context context) {
            mContext = context;
        }

        public void apply(final IntentChooserDialog dialog) {
            // setContentView has to come before the findViewById calls below, which look up views
            // inside that content.
            View view = View.inflate(mContext, R.layout.nativeui_intent_chooser, null);
            dialog.setContentView(view);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.title);
            tvTitle.setText(mTitle);

            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
            recyclerView.setLayoutManager(mLayoutManager);
            // Tells the list that its own size does not depend on the adapter's contents.
            recyclerView.setHasFixedSize(true);

            IntentChooserAdapter adapter = new IntentChooserAdapter();
            // Flags of 0 add no extra filtering. The app list built from this result keeps its
            // order one to one, so a grid position indexes both lists.
            final List<ResolveInfo> resolveInfos = mContext.getPackageManager().queryIntentActivities(mChooserIntent, 0);
            adapter.setDatas(getAppList(resolveInfos));
            adapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Looks up the same position the grid reported, which matches because
                    // getAppList keeps the query order.
                    ResolveInfo resolveInfo = resolveInfos.get(position);
                    if (resolveInfo != null && resolveInfo.activityInfo != null) {
                        // Points a copy of the shared intent at the chosen activity, so the
                        // shared intent itself keeps no component.
                        Intent intent = new Intent(mChooserIntent);
                        intent.setComponent(new ComponentName(
                                resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                        mContext.startActivity(intent);
                    }
                    // Dismisses whether or not an activity was started.
                    dialog.dismiss();
                }
            });
            recyclerView.setAdapter(adapter);

            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        private List<AppBean> getAppList(List<ResolveInfo> resolveInfos) {
            List<AppBean> mList = new ArrayList<>();

            PackageManager pm = mContext.getPackageManager();
            // A null query result gives a null list, which the adapter then reports as zero items.
            if (resolveInfos == null) {
                return null;
            }

            for (ResolveInfo resolveInfo : resolveInfos) {
                AppBean appBean = new AppBean();
                String pkgName = resolveInfo.activityInfo.packageName;
                String launcherClassName = resolveInfo.activityInfo.name;
                appBean.pkgName = pkgName;
                appBean.appLauncherClassName = launcherClassName;
                // Label and icon are loaded here, once per app, rather than on every bind.
                appBean.appName = resolveInfo.loadLabel(pm).toString();
                appBean.icon = resolveInfo.loadIcon(pm);

                mList.add(appBean);
            }

            return mList;
        }
    }

    /**
     * Callback the adapter uses to report a tapped grid position.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int p);
    }

    private static class AppBean {
        public String pkgName;
        public String appName;
        public String appLauncherClassName;
        public Drawable icon;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImageView;
        public TextView appTextView;

        public ViewHolder(View view) {
            super(view);
            iconImageView = (ImageView) view.findViewById(R.id.app_icon_iv);
            appTextView = (TextView) view.findViewById(R.id.app_tv);
        }
    }

    private static class IntentChooserAdapter extends RecyclerView.Adapter<ViewHolder> {

        private ItemClickListener mItemClickListener;
        private List<AppBean> mList;

        public void setDatas(List<AppBean> list) {
            mList = list;
        }

        void setItemClickListener(ItemClickListener itemClickListener) {
            mItemClickListener = itemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated without a parent, so the grid supplies the item's layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nativeui_intent_chooser_item, null);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int pos) {
            holder.appTextView.setText(mList.get(pos).appName);
            holder.iconImageView.setImageDrawable(mList.get(pos).icon);
            // Captures the bind position for the click; the listener is replaced on every rebind,
            // so a recycled view reports its current position.
            final int position = pos;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero items when no data was set or when the query gave null.
            return mList == null ? 0 : mList.size();
        }
    }
}
