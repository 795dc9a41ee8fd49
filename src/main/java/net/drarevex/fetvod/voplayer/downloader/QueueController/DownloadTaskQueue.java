/*
 * Holds downloaders in a bounded FIFO list. Push appends at the tail, add inserts at a given
 * index, pop takes from the head, and find locates an entry by its download id. Both insertion
 * paths silently drop the item once 50 are held.
 */
package net.drarevex.fetvod.voplayer.downloader.QueueController;

import android.text.TextUtils;

import java.util.LinkedList;

/**
 * 下載工作佇列
 */
public class DownloadTaskQueue {
    /**
     * The size is checked before each insert: with 49 held one more is accepted, and any further
     * item is ignored without a signal.
     */
    private static final int MAX_COUNT = 50;
    private LinkedList<BaseDownloader> list = new LinkedList<BaseDownloader>();

    /**
     * 在任意位置增加下載工作
     * @param start
     * @param baseDownloader
     */
    public void add(int start, BaseDownloader baseDownloader) {
        if(list.size() >= MAX_COUNT) {
            return;
        }

        // start must lie in 0..size, otherwise LinkedList throws IndexOutOfBoundsException.
        list.add(start, baseDownloader);
    }

    /**
     * 尋找下載工作index
     * @param downloadId
     * @return -1 表示找不到
     */
    public int find(String downloadId) {
        // A null or empty id returns -1 without scanning.
        if(TextUtils.isEmpty(downloadId)) {
            return -1;
        }

        int count = size();
        for(int i = 0; i < count; ++i) {
            // Linear scan that returns the first match, so duplicate ids resolve to the lowest
            // index.
            if(downloadId.equals(get(i).getDownloadInfo().getDownloadId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 從任務佇列中取得最前方的下載器
     * @return
     */
    public BaseDownloader pop() {
        // An empty queue yields null instead of throwing.
        if(list.size() == 0) {
            return null;
        }

        BaseDownloader baseDownloader = list.getFirst();
        list.removeFirst();

        return baseDownloader;
    }

    /**
     * 增加下載工作到最後方
     * @param baseDownloader
     */
    public void push(BaseDownloader baseDownloader) {
        if(list.size() >= MAX_COUNT) {
            return;
        }

        list.addLast(baseDownloader);
    }

    public void remove(BaseDownloader baseDownloader) {
        if(list.size() == 0) {
            return;
        }

        // Removes the first element equal to the argument, if any.
        list.remove(baseDownloader);
    }

    public void removeAll() {
        if(list.size() == 0) {
            return;
        }

        list.clear();
    }

    public void remove(int index) {
        if(list.size() == 0) {
            return;
        }

        // get throws for an out-of-range index. Removal is by object, so if the same downloader
        // also sits at a lower index, that earlier entry is the one removed.
        BaseDownloader baseDownloader = get(index);
        list.remove(baseDownloader);
    }

    public void clear() {
        list.clear();
    }

    public BaseDownloader get(int index) {
        return list.get(index);
    }

    public int size() {
        return list == null ? 0 : list.size();
    }
}
