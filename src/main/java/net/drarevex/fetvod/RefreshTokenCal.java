package net.drarevex.fetvod;

// 0     新增播放紀錄
// 1     取得影片資訊(含免費片)           
// 2     取得影片資訊(體驗券或付費片)   
// 3     取得收藏夾資料
// 4     新增收藏資料
// 5     刪除收藏資料
// 6     取得會員對於影片給的等級
// 7     更新會員對於影片給的等級資料
// 8     取得影片資料(經由e-code)  
// 9     取得影片資訊(取得該影片相關聯的系列影片)
// 10    列出會員所有播放紀錄~供續播

enum RefreshTokenCal {
	ADD_PLAY_RECORD,
	GET_VIDEO_DATA,	
	GET_VIDEO_URL,
	GET_USER_FAVORITE,
	ADD_USER_FAVORITE,
	DEL_USER_FAVORITE,
	GET_USER_RANK,
	UPDATE_USER_RANK,
	GET_VIDEO_EPCODE,
	GET_VIDEO_EPISODE,
	LIST_USER_EPISODE
}
