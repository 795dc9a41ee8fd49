package net.drarevex.fetvod.voplayer.downloader.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import net.drarevex.fetvod.category.CategoryFilterActivityTest;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.MemberInfo;
import net.drarevex.fetvod.voplayer.object.Subtitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The download tables: a download stored by the info manager comes back from the joined tables
 * with its title, state, subtitles and payment tags, as the download list reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadInfoManagerTest {

    private DownloadInfo download(int contentId, String name, boolean withSubtitles) {
        DownloadInfo info = new DownloadInfo();
        info.setContentId(contentId);
        info.setContentGroupId(contentId);
        info.setContentType(1);
        info.setStreamingId(contentId * 100 + 1);
        info.setStreamingType(2);
        info.setChineseName(name);
        info.setEnglishName("O'Neil");
        info.setDuration("6300");
        info.setDrmType(4);
        info.setImageUrl("http://img/" + contentId + ".png");
        info.setPaymentTagArray(new ArrayList<>(Arrays.asList("3", "x", "-1", "5")));
        if (withSubtitles) {
            Subtitle zh = new Subtitle();
            zh.name = "中文";
            zh.code = "zh";
            zh.url = "http://sub/zh.vtt";
            zh.isDefault = true;
            info.setHaveSubtitle(false);
            info.setSubtitleArray(new ArrayList<>(Arrays.asList(zh)));
        } else {
            info.setHaveSubtitle(true);
        }
        return info;
    }

    private DownloadInfo add(DownloadInfoManager manager, DownloadInfo info, MemberInfo member) throws Exception {
        AtomicReference<DownloadInfo> inserted = new AtomicReference<>();
        AtomicReference<Integer> error = new AtomicReference<>();
        manager.setEventListener(new DownloadInfoManager.InfoManagerEventListener() {
            @Override
            public void onInsertResult(DownloadInfo i) {
                inserted.set(i);
            }

            @Override
            public void onDeleteResult(DownloadInfo i) {
            }

            @Override
            public void onUpdateResult(DownloadInfo i) {
            }

            @Override
            public void onUpdateErrorState(DownloadInfo i) {
            }

            @Override
            public void onEventError(int errorCode, DownloadInfo i) {
                error.set(errorCode);
            }
        });
        manager.addInfo(info, member);
        CategoryFilterActivityTest.waitRunning(() -> inserted.get() != null || error.get() != null);
        assertNull("insert failed", error.get());
        return inserted.get();
    }

    @Test
    public void storedDownloadComesBackFromTheJoinedTables() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DownloadInfoManager manager = new DownloadInfoManager(context);
        MemberInfo member = new MemberInfo("member-1", "2030/01/01", 1, true);
        MemberInfo other = new MemberInfo("member-2", "2030/01/01", 1, true);

        DownloadInfo stored = add(manager, download(1001, "晨光列車", true), member);
        add(manager, download(1002, "深海信號", false), other);
        assertNotNull(stored.getDownloadId());
        assertEquals(16781842, stored.getDownloadState().getValue());

        // Reading with pauseDownloads resets a running download to paused.
        ArrayList<DownloadInfo> list = manager.getDownloadList(member, true);
        assertEquals(1, list.size());
        DownloadInfo back = list.get(0);
        assertEquals(stored.getDownloadId(), back.getDownloadId());
        assertEquals(16782354, back.getDownloadState().getValue());
        assertEquals(1001, back.getContentId());
        assertEquals(100101, back.getStreamingId());
        assertEquals("晨光列車", back.getChineseName());
        // Quotes in names are stored as underscores.
        assertEquals("O_Neil", back.getEnglishName());
        assertEquals(4, back.getDrmType());
        assertEquals("http://img/1001.png", back.getImageUrl());
        // Tags that are not numbers, and -1, are not stored.
        assertEquals(Arrays.asList("3", "5"), back.getPaymentTagArray());
        // Stored subtitles come back behind the "off" entry the list adds.
        assertEquals(2, back.getSubtitleArray().size());
        assertEquals("NA", back.getSubtitleArray().get(0).code);
        assertEquals("中文", back.getSubtitleArray().get(1).name);
        assertTrue(back.getSubtitleArray().get(1).isDefault);
    }
}
