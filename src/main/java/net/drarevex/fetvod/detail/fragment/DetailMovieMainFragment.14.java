package net.drarevex.fetvod.detail.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.object.VideoContent;

/**
 * Detail screen for one VideoContent; outside callers reach its private play and rating actions
 * through the static helpers below, each of which requires a non-null fragment.
 */
public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {

	private VideoContent mVideoContent;

	private int fragmentType;

	private boolean mIsBackFromLogin = false;
	private int mIabResult = 0;

	public boolean autoRotateEnabled;

	public static void removeAutoPlayOf(DetailMovieMainFragment fragment) {
		fragment.removeAutoPlay();
	}

	public static void playStreamingStartOf(DetailMovieMainFragment fragment, int playMode) {
		fragment.playStreamingStart(playMode);
	}

	public static VideoContent getVideoContent(DetailMovieMainFragment fragment) {
		return fragment.mVideoContent;
	}

	public static void processStarRatingOf(DetailMovieMainFragment fragment) {
		fragment.processStarRatingOnClick();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void playVideoFromUserProgress(MultiViewInfo multiViewInfo, boolean isAutoPlay) {
		// The same MultiViewInfo is passed twice and isAutoPlay is passed in two positions, so
		// both pairs always match.
		new StartPlayAction(this, isAutoPlay, false, getContext(), multiViewInfo, multiViewInfo, isAutoPlay);
	}

	public void setBackFromLogin(boolean isBack) {
		mIsBackFromLogin = isBack;
	}

	public void setFragmentType(int type) {
		fragmentType = type;
	}

	public void setIabResult(int iabResult) {
		mIabResult = iabResult;
	}

	public class DetailPagerTabFragmentAdapter extends FragmentPagerAdapter {

		private DetailPagerTabFragmentAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// A null tab layout yields zero pages, so the pager shows nothing until the layout
			// exists; otherwise the page count follows the tab count.
			return getTabLayout(DetailMovieMainFragment.this) == null ? 0 : getTabLayout(DetailMovieMainFragment.this).getTabCount();
		}

		@Override
		public Fragment getItem(int position) {
			return getTabFragment(position);
		}

		@Override
		public int getItemPosition(@NonNull Object object) {
			// Keeps the default position result, so existing pages are not recreated on a data
			// change.
			return super.getItemPosition(object);
		}
	}

}
