/*
 * Base class for the app's content fragments. onCreateView inflates the layout named by getViewId
 * and looks up optional empty and loading views. It then calls the subclass hooks in a fixed order
 * (initController, initViews, initListeners, contentRequest) and runs a forced setValues, which
 * fills content and toggles the empty view. Last, it wires the shared toolbar filter icon. Each
 * time the fragment becomes visible to the user, it logs its screen title and shows or hides that
 * icon. Subclasses refresh later through setValues(), which only acts while the fragment is
 * resumed and the activity is not destroyed.
 */
package br.com.qx3.sunset.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.utils.ActivityUtils;
import br.com.qx3.sunset.utils.AnalyticsUtils;

public abstract class BaseFragment extends Fragment {

    /**
     * Both views are optional and stay null when the layout lacks lnt_content_empty or
     * lnt_content_loading. Every helper that touches them checks for null first.
     */
    private View viewContentEmpty;
    private View viewContentInternalLoading;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible counts: a page being hidden neither logs nor changes the toolbar
        // icon, so the next visible page sets the icon.
        if(isVisibleToUser) {
            logScreen();
            changeToolbarIconFilter();
        }
    }

    private void logScreen(){
        // A ViewPager can deliver the visibility hint before the fragment is attached. In that
        // case there is no activity to log against, so nothing is recorded.
        if(isAdded()){
            String screenTitle = getScreenTitle();
            // A null or empty title skips logging; HomeFragment returns null on purpose to stay
            // out of the analytics.
            if(!TextUtils.isEmpty(screenTitle))
                AnalyticsUtils.registerStartScreen(getActivity(), screenTitle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getViewId(), container, false);
        viewContentEmpty = rootView.findViewById(R.id.lnt_content_empty);
        viewContentInternalLoading = rootView.findViewById(R.id.lnt_content_loading);
        // Controllers come first so initViews and the listeners can use them. The content request
        // and the fill come after the views exist, because setContent reads views that initViews
        // found.
        initController();
        initViews(rootView);
        initListeners();
        contentRequest();
        // This fill is forced because the fragment is not resumed yet during onCreateView, and the
        // unforced check would skip the first fill.
        setValues(true);
        initToolbarIconFilter();
        return rootView;
    }

    /**
     * Atualiza o conteudo se o fragment estiver ativo ou se a atualizacao for forcada
     */
    private void setValues(boolean forceUpdate) {
        // Example: a refresh arriving while the fragment is paused has isResumed false and
        // forceUpdate false, so nothing changes until a later call. contentEmpty is asked only
        // after setContent has run.
        if(!activityDestroyed() && (isResumed() || forceUpdate)) {
            setContent();
            changeVisibilityContentEmpty(contentEmpty());
        }
    }

    protected void setValues(){
        // This is the refresh subclasses call from broadcasts; it is ignored unless the fragment
        // is resumed.
        setValues(false);
    }

    /**
     * Exibe ou esconde a view de conteudo vazio
     */
    protected void changeVisibilityContentEmpty(boolean contentEmpty) {
        if (viewContentEmpty != null) {
            if (contentEmpty)
                viewContentEmpty.setVisibility(View.VISIBLE);
            else
                viewContentEmpty.setVisibility(View.GONE);
        }
    }

    protected MenuItem getMenuItem(){
        // Requires an arguments bundle under this exact key, as the newInstance factories build
        // it.
        return (MenuItem) getArguments().getSerializable("PARAM_MENU_ITEM");
    }

    protected boolean contentLegacy(){
        MenuItem menuItem = getMenuItem();
        // Legacy means no item, empty contentData, or contentData containing "native". For
        // example, contentData "native_list" counts as legacy.
        return (menuItem == null || TextUtils.isEmpty(menuItem.contentData) || menuItem.contentData.contains("native"));
    }

    protected void openInternalLoading(){
        if(viewContentInternalLoading != null)
            viewContentInternalLoading.setVisibility(View.VISIBLE);
    }

    protected void closeInternalLoading(){
        if(viewContentInternalLoading != null)
            viewContentInternalLoading.setVisibility(View.GONE);
    }

    protected void openToast(int messageId){
        openToast(getString(messageId));
    }

    protected void openToast(String message){
        Toast.makeText(getContext(),message, Toast.LENGTH_LONG).show();
    }

    protected boolean activityDestroyed(){
        return ActivityUtils.activityDestroyed(getActivity());
    }

    protected boolean showToolbarIconFilter(){
        // Hidden by default; a subclass overrides this to show the filter icon while it is the
        // visible page.
        return false;
    }

    @Nullable
    private View getToolbarIconFilter(){
        if(getActivity() != null){
            Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
            if(toolbar != null){
                return toolbar.findViewById(R.id.icon_filter);
            }
        }
        return null;
    }

    protected void initToolbarIconFilter(){
        View toolbarIconFilter = getToolbarIconFilter();
        if(toolbarIconFilter != null){
            toolbarIconFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click only sends a local OPEN_FILTER broadcast; whatever receiver is
                    // registered for that action handles it.
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("OPEN_FILTER"));
                }
            });
        }
    }

    protected void changeToolbarIconFilter(){
        View toolbarIconFilter = getToolbarIconFilter();
        boolean visible = showToolbarIconFilter();
        if(toolbarIconFilter != null){
            // The icon is shared, so whichever fragment became visible last decides its
            // visibility.
            toolbarIconFilter.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * These hooks run from onCreateView in the order shown there. setContent and contentEmpty also
     * run on every setValues refresh.
     */
    protected abstract int getViewId();

    protected abstract void initController();

    protected abstract void contentRequest();

    protected abstract void initViews(View rootView);

    protected abstract void initListeners();

    protected abstract String getScreenTitle();

    protected abstract void setContent();

    protected abstract boolean contentEmpty();
}
