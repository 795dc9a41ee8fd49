/*
 * Splits a run of episodes into pages of REQUEST_EPISODE_COUNT and maps a position to the page
 * holding it, or, while disabled, to one area spanning every episode. The counting constructor or
 * setEpisodeCount must run first, otherwise checkPosition returns null.
 */
package net.drarevex.fetvod.voplayer.object;

import java.util.ArrayList;

public class EpisodeManager
{
    public final static int REQUEST_EPISODE_COUNT = 20;
    public ArrayList<Area> mAreaArrayList;
    private int mEpisodeCount;
    private boolean mEnable;
    private Area mCdnArea;

    /**
     * Page range with inclusive start and end; order is the page index.
     */
    public class Area
    {
        public int order = 0;
        public int start = 0;
        public int end = 0;
        public boolean isLoaded = false;
        public boolean isLock = false;
    }

    public EpisodeManager(int episodeCount)
    {
        this.mEpisodeCount = episodeCount;

        init();
    }

    public EpisodeManager()
    {

    }

    private void init()
    {
        // Rounds up: 45 episodes give 2 full pages plus 1 for the remaining 5, so 3 areas 0-19,
        // 20-39 and 40-59. The last end is not clipped to 44, and a count of 0 or less gives no
        // areas.
        int count = mEpisodeCount / REQUEST_EPISODE_COUNT;
        if (mEpisodeCount % REQUEST_EPISODE_COUNT != 0){
            count++;
        }

        // Rebuilding replaces every Area, so isLoaded and isLock flags set on the old objects are
        // dropped.
        mAreaArrayList = new ArrayList<>();
        Area area = null;

        for(int i = 0 ; i < count ; i++){
            area = new Area();
            area.order = i;
            area.isLoaded = false;
            area.start = i * REQUEST_EPISODE_COUNT;
            area.end = area.start + REQUEST_EPISODE_COUNT - 1;

            mAreaArrayList.add(area);
        }

        mCdnArea = new Area();
        mCdnArea.isLock = false;
        mCdnArea.isLoaded = false;
        mCdnArea.start = 0;
        // The whole-range area ends at count-1, or at 0 when the count is 0 or less.
        mCdnArea.end = (mEpisodeCount - 1) >= 0 ? (mEpisodeCount - 1) : 0 ;
    }

    public Area checkPosition(int pos)
    {
        if (mAreaArrayList == null)
        {
            return null;
        }

        if (pos < 0)
        {
            return null;
        }

        if (mAreaArrayList.size() == 0)
        {
            return null;
        }

        // While disabled, any non-negative pos returns the whole-range area, even one past the
        // last episode.
        if (!mEnable)
        {
            return mCdnArea;
        }

        int index = 0;

        Area areaFirst = mAreaArrayList.get(index);
        int lastIndex = mAreaArrayList.size() - 1;
        Area areaLast = mAreaArrayList.get(lastIndex);

        // The first and last pages are checked before the scan; a pos beyond the last end falls
        // back to the first area.
        if ((areaFirst.start <= pos) && (pos <= areaFirst.end))
        {
            return mAreaArrayList.get(index);
        }

        if ((areaLast.start <= pos) && (pos <= areaLast.end))
        {
            return mAreaArrayList.get(lastIndex);
        }

        for (int i = 0, size = mAreaArrayList.size(); i < size; i++)
        {
            Area area = mAreaArrayList.get(i);

            if ((pos >= area.start) && (pos <= area.end))
            {
                return mAreaArrayList.get(i);
            }
        }

        return mAreaArrayList.get(index);
    }

    public void setEpisodeCount(int episodeCount)
    {
        // mEnable is not touched, so the enabled mode survives the rebuild.
        mEpisodeCount = episodeCount;
        init();
    }

    public void enable(boolean enable)
    {
        mEnable = enable;
    }
}
