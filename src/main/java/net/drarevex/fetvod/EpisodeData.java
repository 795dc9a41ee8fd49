package net.drarevex.fetvod;

public class EpisodeData {

	// 專輯內影音名稱
	public String mstrVideoName;
	
	// 專輯內影音代碼
	public String mstrVideoCode;
	
	// 專輯內影音是否觀看完畢
	public boolean mbHaveSeen;

	// 播放record (用於影片續播) m == mili-second sec == second
	public String mstrPlayRecord;
}
