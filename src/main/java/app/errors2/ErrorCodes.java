/*
 * Defines string constants for error reporting: coded identifiers of the form ERR0x plus seven
 * digits, error-name tags, and message texts, most of them Traditional Chinese sentences shown to
 * users. The class has no methods and no state beyond these fields, and callers reach them by
 * qualified name, for example ErrorCodes.LocalizedMessages.networkErrorMessage or, one level
 * deeper, ErrorCodes.ErrorNames.AccountErrorMessages.emailInUseMessage. Nothing here links a code
 * to a name or a message, so any such pairing happens wherever the fields are read. Many message
 * texts recur word for word under different field names across the nested classes.
 */
package app.errors2;

/**
 * Every top-level field is a public static final String whose value is "ERR0x" followed by the
 * seven digits that come after errorCode in the field's name. The fields are not in numeric order,
 * so find a code by searching for its name rather than by its position in the file.
 */
public class ErrorCodes {

    /**
     * Each of these fields is a compile-time constant, so the compiler copies its value into every
     * class that reads it. Changing a value therefore needs those classes recompiled too, or they
     * keep the old string.
     */
    public static final String errorCode0000525 = "ERR0x0000525";
    public static final String errorCode0001000 = "ERR0x0001000";

    public static final String errorCode0000526 = "ERR0x0000526";
    public static final String errorCode0001001 = "ERR0x0001001";

    public static final String errorCode0000527 = "ERR0x0000527";
    public static final String errorCode0001002 = "ERR0x0001002";

    public static final String errorCode0000528 = "ERR0x0000528";
    public static final String errorCode0001003 = "ERR0x0001003";

    public static final String errorCode0000529 = "ERR0x0000529";

    public static final String errorCode0001004 = "ERR0x0001004";

    public static final String errorCode0000530 = "ERR0x0000530";

    public static final String errorCode0001005 = "ERR0x0001005";

    public static final String errorCode0000531 = "ERR0x0000531";

    public static final String errorCode0001006 = "ERR0x0001006";

    public static final String errorCode0000532 = "ERR0x0000532";

    public static final String errorCode0001007 = "ERR0x0001007";

    public static final String errorCode0000533 = "ERR0x0000533";

    public static final String errorCode0001008 = "ERR0x0001008";

    public static final String errorCode0000534 = "ERR0x0000534";

    public static final String errorCode0001009 = "ERR0x0001009";

    public static final String errorCode0000535 = "ERR0x0000535";

    /**
     * The 1xxx codes jump from 1009 to 1499 and 1500, so the next free code can't be found by
     * adding one to the highest code in a group, and a check of whether a code falls between two
     * bounds would include numbers that have no field.
     */
    public static final String errorCode0001499 = "ERR0x0001499";

    public static final String errorCode0000536 = "ERR0x0000536";

    public static final String errorCode0001500 = "ERR0x0001500";

    public static final String errorCode0000700 = "ERR0x0000700";

    public static final String errorCode0001501 = "ERR0x0001501";

    public static final String errorCode0000701 = "ERR0x0000701";

    public static final String errorCode0001502 = "ERR0x0001502";

    public static final String errorCode0000702 = "ERR0x0000702";

    /**
     * The 2xxx group holds only three values, 2000 to 2002, and they sit between the 07xx codes
     * rather than in a block of their own.
     */
    public static final String errorCode0002000 = "ERR0x0002000";

    public static final String errorCode0000703 = "ERR0x0000703";

    public static final String errorCode0002001 = "ERR0x0002001";

    public static final String errorCode0000704 = "ERR0x0000704";

    public static final String errorCode0002002 = "ERR0x0002002";

    public static final String errorCode0000705 = "ERR0x0000705";

    public static final String errorCode0000706 = "ERR0x0000706";

    public static final String errorCode0000707 = "ERR0x0000707";

    public static final String errorCode0000708 = "ERR0x0000708";

    public static final String errorCode0000709 = "ERR0x0000709";

    public static final String errorCode0000710 = "ERR0x0000710";

    /**
     * The digits here begin with 97, unlike the 07xx codes around it, so a check on the leading
     * digits of a code would not put this one in the same group as its neighbours.
     */
    public static final String errorCode0009706 = "ERR0x0009706";

    public static final String errorCode0000719 = "ERR0x0000719";

    public static final String errorCode0000711 = "ERR0x0000711";
    /**
     * From here the 05xx codes, which start at 500, sit next to the 07xx codes and later the 08xx
     * codes, while 525 to 536 are declared at the top of the class.
     */
    public static final String errorCode0000500 = "ERR0x0000500";

    public static final String errorCode0000712 = "ERR0x0000712";
    public static final String errorCode0000501 = "ERR0x0000501";

    public static final String errorCode0000713 = "ERR0x0000713";
    public static final String errorCode0000502 = "ERR0x0000502";

    public static final String errorCode0000714 = "ERR0x0000714";
    public static final String errorCode0000503 = "ERR0x0000503";

    public static final String errorCode0000715 = "ERR0x0000715";
    public static final String errorCode0000504 = "ERR0x0000504";

    public static final String errorCode0000716 = "ERR0x0000716";
    public static final String errorCode0000505 = "ERR0x0000505";

    public static final String errorCode0000717 = "ERR0x0000717";
    public static final String errorCode0000506 = "ERR0x0000506";

    public static final String errorCode0000718 = "ERR0x0000718";
    public static final String errorCode0000507 = "ERR0x0000507";

    public static final String errorCode0000800 = "ERR0x0000800";
    public static final String errorCode0000508 = "ERR0x0000508";
    /**
     * Another 9xxx code, this time with 800 as its last three digits, set among the 05xx and 08xx
     * codes like errorCode0009706.
     */
    public static final String errorCode0009800 = "ERR0x0009800";

    public static final String errorCode0000509 = "ERR0x0000509";
    public static final String errorCode0000801 = "ERR0x0000801";

    public static final String errorCode0000510 = "ERR0x0000510";
    public static final String errorCode0000802 = "ERR0x0000802";

    public static final String errorCode0000511 = "ERR0x0000511";
    public static final String errorCode0000803 = "ERR0x0000803";

    public static final String errorCode0000512 = "ERR0x0000512";
    public static final String errorCode0000804 = "ERR0x0000804";

    public static final String errorCode0000513 = "ERR0x0000513";
    public static final String errorCode0000805 = "ERR0x0000805";

    public static final String errorCode0000514 = "ERR0x0000514";
    public static final String errorCode0000806 = "ERR0x0000806";

    public static final String errorCode0000515 = "ERR0x0000515";
    public static final String errorCode0000807 = "ERR0x0000807";

    public static final String errorCode0000516 = "ERR0x0000516";
    /**
     * The 08xx run goes from 807 straight to 810, so 808 and 809 have no field.
     */
    public static final String errorCode0000810 = "ERR0x0000810";

    public static final String errorCode0000517 = "ERR0x0000517";
    public static final String errorCode0000811 = "ERR0x0000811";

    public static final String errorCode0000518 = "ERR0x0000518";
    public static final String errorCode0000812 = "ERR0x0000812";

    public static final String errorCode0000519 = "ERR0x0000519";
    public static final String errorCode0000813 = "ERR0x0000813";

    public static final String errorCode0000520 = "ERR0x0000520";
    public static final String errorCode0000814 = "ERR0x0000814";

    public static final String errorCode0000521 = "ERR0x0000521";
    public static final String errorCode0000815 = "ERR0x0000815";

    public static final String errorCode0000522 = "ERR0x0000522";
    public static final String errorCode0000816 = "ERR0x0000816";

    public static final String errorCode0000523 = "ERR0x0000523";
    public static final String errorCode0000817 = "ERR0x0000817";

    public static final String errorCode0000524 = "ERR0x0000524";

    /**
     * The only 09xx codes are this one and errorCode0000911 below.
     */
    public static final String errorCode0000900 = "ERR0x0000900";

    /**
     * This field holds the same string as errorCode0000524. In a switch on a String, both cannot
     * appear as separate case labels, because their constant values are equal, and equals() or a
     * map key cannot tell them apart.
     */
    public static final String errorCode0000524b = "ERR0x0000524";

    public static final String errorCode0000911 = "ERR0x0000911";

    /**
     * The names are exact, case-sensitive strings compared with equals(), and they need not match
     * the field names: genericCdiError holds "GenericCDIException" and carBackendError holds
     * "CARBackendError".
     */
    public static class ErrorNames {
        public static final String authenticationError      =  "AuthenticationError";
        public static final String genericCdiError          =  "GenericCDIException";
        public static final String deviceIdGenerationError      =  "DeviceIdGenerationError";
        public static final String passwordTooShortError      =  "PasswordTooShortError";
        public static final String carBackendError      =  "CARBackendError";
        public static final String confirmationCodeNotFoundError      =  "ConfirmationCodeNotFoundError";
        public static final String accountNotFoundError      =  "AccountNotFoundError";
        public static final String alreadyActivatedError      =  "AlreadyActivatedError";
        public static final String emailAddressInUseError      =  "EmailAddressInUseError";
        public static final String accessDeniedError      =  "AccessDeniedError";
        public static final String unauthorizedDeviceError      =  "UnauthorizedDeviceError";
        public static final String hotelNumberGenerationError      =  "HotelNumberGenerationError";
        public static final String invalidHotelNumberError      =  "InvalidHotelNumberError";
        public static final String invalidSwPrefixError      =  "InvalidSwPrefixError";
        public static final String deviceAlreadyActiveError     = "DeviceAlreadyActiveError";

        // Messages for the error names above, in the same order
        public static class AccountErrorMessages {
            /**
             * ErrorNames and this class each declare fifteen fields, so the position-based pairing
             * only holds while both lists grow together. The class is nested inside ErrorNames, so
             * its qualified path is ErrorCodes.ErrorNames.AccountErrorMessages.
             */
            public static final String passwordInputErrorMessage	                = "通行碼輸入錯誤！";
            public static final String dataReadErrorMessage = "資料讀取發生問題。";
            public static final String deviceIdConfigErrorMessage = "無法配置裝置 ID。";
            public static final String passwordTooShortMessage = "您輸入的密碼小於 8 碼，請重新輸入。";
            public static final String dataWriteErrorMessage = "資料寫入發生問題。";
            public static final String invalidEmailCodeMessage  = "您輸入的不是有效電子郵件認證碼。";
            public static final String accountNotRegisteredMessage  = "您的帳號尚未註冊。";
            public static final String accountActivatedLoginMessage   = "您的帳號已開通，請登入";
            public static final String emailInUseMessage = "此電子郵件已被使用。";
            public static final String serviceNotPurchasedMessage = "您尚未購買該服務。";
            public static final String deviceNotAuthorizedMessage = "您的帳號未授權於此裝置，服務將無法使用";

            /**
             * This and the last field in this class end with the same customer-service contact
             * sentence that closes many LocalizedMessages texts.
             */
            public static final String accountConfigErrorMessage = "無法配置帳號錯誤，請重新再試一次，如仍有疑慮，請電洽客服：(00)5550-0100";
            /**
             * This field and accountPasswordRetryMessage on the next line hold identical text, so
             * a comparison by value matches both.
             */
            public static final String accountPasswordErrorMessage = "帳號或密碼錯誤，請確認輸入的資料是否正確後再試";
            public static final String accountPasswordRetryMessage = "帳號或密碼錯誤，請確認輸入的資料是否正確後再試";
            public static final String duplicateLoginMessage = "帳號重覆登入異常，若您的帳號已登入，請先登出後再試，如仍有疑慮，請電洽客服：(00)5550-0100";

        }
    }

    /**
     * Every field here is public static final, so each is inlined into callers. Most texts end
     * with the same contact sentence that contactServiceMessage holds alone.
     */
    public static class LocalizedMessages {
        public static final String accessDeniedMessage = "存取權限不足！如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String programTableErrorMessage = "節目表資訊異常，請稍候重試，如仍有疑慮，請電洽客服：(00)5550-0100";
        /**
         * Holds the same text as dataAccessRetryMessage further down. Likewise
         * dynamicSettingsFailureMessage and dynamicSettingsRetryMessage are equal.
         */
        public static final String dataAccessErrorMessage = "資料存取異常，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dynamicSettingsFailureMessage = "動態設定擷取失敗，請檢查網路連線後再試 如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String softwareUpdateMessage = "軟體更新";
        /**
         * The bracketed parts of this text and of networkQualityMessage are written in square
         * brackets inside the string itself and are shown as they are.
         */
        public static final String networkTimeoutMessage = "網路連線逾時，若時常發生該問題，請至[會員服務]選擇[串流測試]";
        public static final String protocolErrorMessage = "通訊協定異常，請重新再試一次";
        public static final String networkErrorMessage = "網路異常，請確認網路連線後再試，謝謝！";
        public static final String dataParseErrorMessage = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String authenticationErrorMessage = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String freeRegistrationMessage  = "請先依畫面指示完成「免費註冊」程序。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String programGenerationErrorMessage= "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String serviceLinkErrorMessage= "服務連結錯誤，請將電視重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";
        /**
         * This text begins like authenticationErrorMessage but then points to a program fault and
         * a TV restart instead of a network check.
         */
        public static final String authenticationRestartMessage = "認證錯誤，可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String networkCardErrorMessage = "無法取得網卡實體位置，請確認是否有網路連線能力。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String unknownUserMessage = "未知的使用者。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String videoPlaybackErrorMessage = "無法播放影片，您正使用其他裝置觀看影片。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String unknownErrorMessage = "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        /**
         * This string is exactly the closing sentence that most other messages in this class
         * repeat, so it can be appended to a shorter text to give the same ending.
         */
        public static final String contactServiceMessage = "如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String memoryInsufficientMessage = "記憶體不足";
        public static final String serviceLinkRetryMessage = "服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String serviceSuspendedMessage = "該服務已停用，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataAccessRetryMessage = "資料存取異常，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String noAccountDataMessage = "無帳號資料，請重新登入，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dynamicSettingsRetryMessage = "動態設定擷取失敗，請檢查網路連線後再試 如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String serviceLoadingMessage	= "服務載入中，請稍候再進入。";
        public static final String restartAppMessage          = "請重新進入APP，謝謝！";
        public static final String initServiceTimeoutMessage  = "初始化服務連線逾時，請重新開機再試，謝謝";
        public static final String networkQualityMessage      = "請先確認網路品質後再試，若時常發生該問題，請至[會員服務]選擇[串流測試]";
        public static final String systemTimeErrorMessage     = "系統時間錯誤，請檢查裝置的日期及時間是否正確，或網路是否連線正常，謝謝。";
        public static final String serviceNotReadyMessage     = "服務尚未準備完成，請稍候再試，謝謝！";
        /**
         * Unlike dataAccessErrorMessage, this text adds a request to restart the TV before the
         * contact sentence.
         */
        public static final String dataAccessRestartMessage   = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataErrorMessage     = "資料錯誤，請稍候再試，謝謝！如仍有疑慮，請電洽客服：(00)5550-0100";
    }

    /**
     * Mixes English diagnostic strings that begin with a LiAds category tag (ProgrammerError,
     * MetaError, FlowError, HouseAdError or plain LiAdsError) with Chinese user texts, many of
     * which repeat LocalizedMessages texts under a numbered name. Some fields here are not final.
     */
    public static class LiAdsErrorMessages {

        public static final String dataParseErrorMessage2 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        /**
         * The part after the category tag in this and the next two LiAds ProgrammerError strings
         * names what was null or unknown, so searching logs for one of these strings finds its
         * exact cause.
         */
        public static final String liAdsAdUiContainerNullMessage = "LiAdsProgrammerError, IMA adUiContainer is null";
        public static final String protocolErrorRetryMessage = "通訊協定異常，請重新再試一次";
        public static final String liAdsPlayerInterfaceNullMessage = "LiAdsProgrammerError, player interface is null";
        public static final String serviceLinkRestartMessage = "服務連結錯誤，請重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String liAdsUnknownTriggerEventMessage = "LiAdsProgrammerError, unknown triggerEventType error";
        public static final String serviceSuspendedRetryMessage = "該服務已停用，如仍有疑慮，請電洽客服：(00)5550-0100";
        /**
         * The underscore names inside this string are part of its literal text and appear in the
         * message as written.
         */
        public static final String liAdsPlayoutTimeCodeErrorMessage = "LiAdsMetaError, playout time_code or time_code_duration error";
        public static final String dataParseErrorRetryMessage = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String liAdsCurrentTimeOutOfRangeMessage = "LiAdsFlowError, currentTime not in range";
        public static final String dataAccessErrorMessage2 = "資料存取異常，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String liAdsUnknownAdErrorMessage = "LiAdsError, unknownAdError";
        public static final String noAccountDataMessage2 = "無帳號資料，請重新登入，如仍有疑慮，請電洽客服：(00)5550-0100";
        /**
         * This string ends with a space, which stays in any concatenation and counts in equals().
         */
        public static final String vodFavoriteSeriesIdMissingMessage = "vod favorite series id is not exit ";
        public static final String dynamicSettingsFailureMessage2 = "動態設定擷取失敗，請檢查網路連線後再試 如仍有疑慮，請電洽客服：(00)5550-0100";
        /**
         * A String.format template with one %s. For example,
         * String.format(vodAddFavoriteFailMessage, "42") gives "vod add favorite 42 fail ",
         * trailing space included.
         */
        public static final String vodAddFavoriteFailMessage = "vod add favorite %s fail ";
        public static final String networkQualityCheckMessage = "請先確認網路品質後再試，若時常發生該問題，請至[會員服務]選擇[串流測試]";
        public static final String vodFavoriteNotInitMessage = "vod favorite not init problem";
        public static final String serviceLoadingMessage2 = "服務載入中，請稍候再進入。";
        public static final String programListFetchFailMessage = "無法取得影片清單資料, 請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String restartAppMessage2          = "請重新進入APP，謝謝！";
        public static final String videoInfoFetchFailMessage = "無法取得影片資訊, 請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String initServiceTimeoutMessage2  = "初始化服務連線逾時，請重新開機再試，謝謝";
        public static final String programListFetchFailRetryMessage = "無法取得影片清單資料, 請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String channelNumberErrorMessage = "頻道訊號異常，請稍候再試，謝謝！ 如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String systemTimeErrorMessage2     = "系統時間錯誤，請檢查裝置的日期及時間是否正確，或網路是否連線正常，謝謝。";
        /**
         * Not final, so this is a mutable static field and not a compile-time constant. Callers
         * read its current value at run time, any assignment changes it for every reader, and it
         * cannot be used as a switch case label.
         */
        public static String serviceNotReadyMessage2     = "服務尚未準備完成，請稍候再試，謝謝！";
        public static final String networkTimeoutMessage2 = "網路連線逾時，若時常發生該問題，請至[會員服務]選擇[串流測試]";

        /**
         * The same holds for this and the next two fields: they are plain static fields read at
         * run time, not constants copied into callers.
         */
        public static String serviceNotReadyRetryMessage     = "服務尚未準備完成，請稍候再試，謝謝！";
        public static String scheduleInfoErrorMessage     = "節目表資訊異常，請稍候重試，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static String dataAccessRestartMessage2   = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";

        /**
         * These three fields and dataAccessRestartMessage2 hold identical text, so code that
         * compares by value treats them as one message.
         */
        public static String dataAccessRestartMessage3   = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static String dataAccessRestartMessage4   = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static String dataAccessRestartMessage5   = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static String dataAccessMessage6   = "資料存取異常，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static String dataParseErrorMessage3   = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";

        public static String dataErrorRetryMessage   = "資料錯誤，請稍候再試，謝謝！如仍有疑慮，請電洽客服：(00)5550-0100";
        public static String accessDeniedMessage2 = "存取權限不足！如仍有疑慮，請電洽客服：(00)5550-0100";
        public static String dataAccessRestartMessage7   = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";
        /**
         * This text matches LocalizedMessages.serviceLinkErrorMessage, while
         * serviceLinkRestartMessage at the top of this class matches
         * LocalizedMessages.serviceLinkRetryMessage, so same-stem names here do not mean the same
         * text.
         */
        public static String serviceLinkRestartMessage2 = "服務連結錯誤，請將電視重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String networkErrorMessage2 = "網路異常，請確認網路連線後再試，謝謝！";

        /**
         * Mutable like serviceLinkRestartMessage2 above, and with the same text.
         */
        public static String serviceLinkRestartMessage3 = "服務連結錯誤，請將電視重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataParseErrorMessage4 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static String serviceNotReadyMessage3     = "服務尚未準備完成，請稍候再試，謝謝！";
        public static final String networkErrorMessage3 = "網路異常，請確認網路連線後再試，謝謝！";
        public static String dataParseErrorMessage5   = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";

        /**
         * authenticationErrorMessage2 to 6 and 8 all hold the text of
         * LocalizedMessages.authenticationErrorMessage.
         */
        public static final String authenticationErrorMessage2 = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static String dataErrorRetryMessage2   = "資料錯誤，請稍候再試，謝謝！如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String authenticationErrorMessage3 = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static String dataAccessMessage7   = "資料存取異常，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String authenticationErrorMessage4 = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(00)5550-0100";

        public static final String programGenerationErrorMessage3 = "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String authenticationErrorMessage5 = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataParseErrorMessage6   = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataParseErrorMessage7   = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";

        public static final String dataErrorRetryMessage3   = "資料錯誤，請稍候再試，謝謝！如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String authenticationErrorMessage6 = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataParseErrorMessage8   = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataParseErrorMessage9   = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String networkErrorMessage4 = "網路異常，請確認網路連線後再試，謝謝！";

        /**
         * Unlike the other authenticationErrorMessage fields, this one holds the text of
         * LocalizedMessages.authenticationRestartMessage, so choose by content rather than by
         * number.
         */
        public static final String authenticationErrorMessage7 = "認證錯誤，可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataParseErrorMessage10 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String authenticationErrorMessage8 = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataParseErrorMessage11   = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        /**
         * Holds the same text as programGenerationErrorMessage3 even though its name mentions an
         * unknown device.
         */
        public static final String unknownDeviceErrorMessage = "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(00)5550-0100";

        /**
         * This field, the next one and serviceLinkRestartMessage7 hold the program-fault text of
         * programGenerationErrorMessage3, not the service-link text of serviceLinkRestartMessage2.
         */
        public static final String serviceLinkRestartMessage4 = "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String serviceLinkRestartMessage5 = "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataParseErrorMessage12 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String networkCardErrorMessage2 = "無法取得網卡實體位置，請確認是否有網路連線能力。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataErrorRetryMessage4   = "資料錯誤，請稍候再試，謝謝！如仍有疑慮，請電洽客服：(00)5550-0100";

        public static final String serviceLinkRestartMessage6 = "服務連結錯誤，請將電視重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";
        /**
         * The space before the contact sentence in this text, and in the other dynamic-settings
         * texts, is a plain ASCII space and is part of the value.
         */
        public static final String dynamicSettingsFailureMessage3 = "動態設定擷取失敗，請檢查網路連線後再試 如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String unknownErrorMessage2 = "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataAccessRestartMessage8   = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String unknownErrorMessage3 = "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataAccessRestartMessage9   = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String serviceLinkRestartMessage7 = "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataAccessRestartMessage10   = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(00)5550-0100";

        /**
         * unknownErrorMessage2 to 4 all repeat LocalizedMessages.unknownErrorMessage word for
         * word.
         */
        public static final String unknownErrorMessage4 = "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String dataAccessMessage8   = "資料存取異常，如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String unknownUserMessage2 = "未知的使用者。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String softwareUpdateMessage2 = "軟體更新";
        public static final String freeRegistrationMessage2  = "請先依畫面指示完成「免費註冊」程序。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String programGenerationErrorMessage2= "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(00)5550-0100";
        public static final String videoPlaybackErrorMessage2 = "無法播放影片，您正使用其他裝置觀看影片。如仍有疑慮，請電洽客服：(00)5550-0100";

        /**
         * The short texts memoryInsufficientMessage2 and softwareUpdateMessage2 carry no contact
         * sentence, matching their LocalizedMessages counterparts.
         */
        public static final String memoryInsufficientMessage2 = "記憶體不足";
        public static final String dataParseErrorMessage13 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(00)5550-0100";

        /**
         * The last five fields are LiAds diagnostics. Each begins with its category tag and a
         * comma, so a log filter on the prefix before the comma groups them.
         */
        public static final String liAdsParseErrorMessage = "LiAdsMetaError, parseLiAds2Exception";
        public static final String liAdsLiAdsObjectNullMessage = "LiAdsMetaError, LiAds object null";
        public static final String liAdsUnknownSchemaMessage = "LiAdsMetaError, unknown schema error";
        /**
         * The space before the comma is part of this string, so a prefix match on
         * "LiAdsMetaError," does not match it.
         */
        public static final String liAdsUnknownMediaTypeMessage = "LiAdsMetaError , unknown mediaType error";
        /**
         * Ends with a space, so a comparison with equals() against the same text without the space
         * returns false.
         */
        public static final String liAdsHouseAdErrorMessage = "LiAdsHouseAdError, getAdURL error ";
    }
}
