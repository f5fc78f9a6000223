package com.priralor.android.video.player;

import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import binding.PlayerBinding;

import compat.AppBar;
import compat.CompatActivity;
import compat.WindowAppBar;

import functions.NoArgFunction;

import helpers.AppHelpers;

import java.util.List;

import lazyinit.Lazies;

import lazyvalue.LazyValue;
import lazyvalue.ThreadSafetyMode;

import lists.EmptyListHolder;

import media.MediaItem;

import playback.PlayerCallback;
import playback.PlayerViewModel;

import runtime.ArityLambda;

import schedulers.UiSchedulers;

import views.ChildViews;

/**
 * Activity hosting the video player pager.
 *
 */
public final class PlayerActivity extends CompatActivity {
    public static final int DEFAULT_VALUE;
    /**
     * The view model responsible for this activity.
     */
    public final LazyValue viewModelLazy = Lazies.of(ThreadSafetyMode.SYNCHRONIZED, new ViewModelInitializer(this, null, null));
    /**
     * The instance of the binding related to the current layout.
     */
    public final LazyValue bindingLazy;
    /**
     * The items shown by the pager.
     */
    public List<MediaItem> items;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Sets up the layout, the view model observers and the action bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first getBinding call inflates the layout; later calls return the same binding.
        setContentView(this.getBinding().root);

        // Both observers are attached before start() so anything it emits has a listener.
        this.getViewModel().uiState.observe(this,
                new PlayerCallback(this, 0));

        AppHelpers.bindLifecycle(this.getViewModel().events.observeOn(UiSchedulers.main()).subscribe(
                new PlayerCallback(this, 1)), this);

        this.getViewModel().start();

        AppBar appBar = this.getAppBar();

        if (appBar != null) {
            appBar.setHomeAsUpEnabled(true);
        }

        appBar = this.getAppBar();

        // Assumes any non-null app bar is a WindowAppBar; another type would throw
        // ClassCastException.
        if (appBar != null) {
            ((WindowAppBar) appBar).setDisplayFlags(0, 8);
        }

        // layoutInDisplayCutoutMode exists only from API level 28, hence the version check.
        if (AppHelpers.isAtLeastSdk(28)) {
            this.getWindow().getAttributes().layoutInDisplayCutoutMode = 1;
        }

        this.setVolumeControlStream(3);
    }

    @Override
    public void onResume() {
        super.onResume();

        this.getViewModel().onResume();

        // Applied on each resume rather than once, so the flags are set again whenever the
        // activity returns.
        this.getWindow().getDecorView().setSystemUiVisibility(1798);
    }

    @Override
    public void onPause() {
        super.onPause();

        this.getViewModel().onPause();

        this.invalidateOptionsMenu();
    }

    /**
     * Returns the current view binding. We are using lazy intialization to prevent calling the inflater
     * every time.
     */
    public final PlayerBinding getBinding() {
        return (PlayerBinding) this.bindingLazy.getValue();
    }

    /**
     * Returns the current view model associated with this activity.
     */
    public final PlayerViewModel getViewModel() {
        return (PlayerViewModel) this.viewModelLazy.getValue();
    }

    /**
     * Pager adapter used to handle fragment transaction related to pager position changes.
     */
    public final class PlayerPagerAdapter extends FragmentStateAdapter {


        /**
         * Simply returns the items list size.
         */
        @Override
        public int c() {
            // items starts as an empty list, so the count is zero until it is replaced.
            return PlayerActivity.this.items.size();
        }

        public PlayerPagerAdapter() {
            super(PlayerActivity.this.getHostFragmentManager(), PlayerActivity.this.hostLifecycle);
        }
    }

    public PlayerActivity() {
        /**
         * Inflates the player layout and binds its view pager.
         */
        final class BindingInitializer extends ArityLambda implements NoArgFunction {
            @Override
            public Object invoke() {
                View view = PlayerActivity.this.getLayoutInflater()
                        .inflate(com.quarero.screenrecorder.R.layout.activity_player, null, false);
                ViewPager2 pager = (ViewPager2) ChildViews.find(view, com.quarero.screenrecorder.R.id.view_pager);
                // A layout without view_pager fails here with the resource name instead of later.
                if (pager == null) {
                    String resourceName = view.getResources()
                            .getResourceName(com.quarero.screenrecorder.R.id.view_pager);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                return new PlayerBinding((CoordinatorLayout) view, pager);
            }

            public BindingInitializer() {
                super(0);
            }
        }

        // Unlike the view model lazy, this one is unsynchronized, so getBinding must stay on one
        // thread.
        this.bindingLazy = Lazies.of(ThreadSafetyMode.NONE, new BindingInitializer());
        this.items = EmptyListHolder.INSTANCE;
    }
}
