/*
 * Holds constant tables for error reporting: code strings grouped by number range, two sets of
 * Traditional Chinese user messages, and error type names that are paired by position with their
 * messages. No logic runs here; other classes read the static fields directly. No method in this
 * file maps a code or a name to a message, so the pairing must be kept by hand. Most fields are
 * final, but some ServiceMessages entries can be reassigned at run time, which makes that nested
 * class shared mutable state for every reader.
 */
package app.errors;

/**
 * Error code strings and user-facing error messages.
 */
public class ErrorCodes {

    /**
     * Each code value is the prefix ERR0x0000 followed by the three digits in the field name, so
     * errorCode701 holds ERR0x0000701; new codes should keep that pattern so the name and the
     * string agree. These are static final Strings set from literals, so Java treats them as
     * constant expressions and copies their values into classes that use them. A changed value
     * takes effect there only after those classes are rebuilt.
     */
    final static public String errorCode701 = "ERR0x0000701";
    final static public String errorCode702 = "ERR0x0000702";
    final static public String errorCode703 = "ERR0x0000703";
    final static public String errorCode704 = "ERR0x0000704";
    final static public String errorCode705 = "ERR0x0000705";
    final static public String errorCode706 = "ERR0x0000706";
    final static public String errorCode707 = "ERR0x0000707";
    final static public String errorCode708 = "ERR0x0000708";
    final static public String errorCode709 = "ERR0x0000709";
    final static public String errorCode710 = "ERR0x0000710";
    final static public String errorCode711 = "ERR0x0000711";
    final static public String errorCode712 = "ERR0x0000712";
    final static public String errorCode713 = "ERR0x0000713";
    final static public String errorCode714 = "ERR0x0000714";
    final static public String errorCode715 = "ERR0x0000715";

    /**
     * This run goes from 800 through 807 and then to 810; there are no fields for 808 or 809.
     */
    final static public String errorCode800 = "ERR0x0000800";
    final static public String errorCode801 = "ERR0x0000801";
    final static public String errorCode802 = "ERR0x0000802";
    final static public String errorCode803 = "ERR0x0000803";
    final static public String errorCode804 = "ERR0x0000804";
    final static public String errorCode805 = "ERR0x0000805";
    final static public String errorCode806 = "ERR0x0000806";
    final static public String errorCode807 = "ERR0x0000807";
    final static public String errorCode810 = "ERR0x0000810";

    /**
     * Codes 500 to 523 are contiguous, then 530 stands alone; the groups in this class are not in
     * numeric order.
     */
    final static public String errorCode500 = "ERR0x0000500";
    final static public String errorCode501 = "ERR0x0000501";
    final static public String errorCode502 = "ERR0x0000502";
    final static public String errorCode503 = "ERR0x0000503";
    final static public String errorCode504 = "ERR0x0000504";
    final static public String errorCode505 = "ERR0x0000505";
    final static public String errorCode506 = "ERR0x0000506";
    final static public String errorCode507 = "ERR0x0000507";
    final static public String errorCode508 = "ERR0x0000508";
    final static public String errorCode509 = "ERR0x0000509";
    final static public String errorCode510 = "ERR0x0000510";
    final static public String errorCode511 = "ERR0x0000511";
    final static public String errorCode512 = "ERR0x0000512";
    final static public String errorCode513 = "ERR0x0000513";
    final static public String errorCode514 = "ERR0x0000514";
    final static public String errorCode515 = "ERR0x0000515";
    final static public String errorCode516 = "ERR0x0000516";
    final static public String errorCode517 = "ERR0x0000517";
    final static public String errorCode518 = "ERR0x0000518";
    final static public String errorCode519 = "ERR0x0000519";
    final static public String errorCode520 = "ERR0x0000520";
    final static public String errorCode521 = "ERR0x0000521";
    final static public String errorCode522 = "ERR0x0000522";
    final static public String errorCode523 = "ERR0x0000523";
    final static public String errorCode530 = "ERR0x0000530";

    /**
     * 700 sits apart from the 701–715 run above, but its value follows the same prefix-plus-digits
     * pattern.
     */
    final static public String errorCode700 = "ERR0x0000700";

    /**
     * User-facing status messages.
     */
    public static class StatusMessages {
        /**
         * All seventeen entries are final. Most end with the customer-service sentence that
         * message12 holds on its own; message01, message13 and message14 lack that ending.
         */
        public static final String message01 = "網路異常，請確認網路連線後再試，謝謝！";
        public static final String message02 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message03 = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message04 = "請先依畫面指示完成「免費註冊」程序。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message05 = "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message06 = "服務連結錯誤，請將電視重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message07 = "認證錯誤，可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message08 = "無法取得網卡實體位置，請確認是否有網路連線能力。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message09 = "未知的使用者。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message10 = "無法播放影片，您正使用其他裝置觀看影片。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message11 = "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message12 = "如仍有疑慮，請電洽客服：(02)5550-0100";
        /**
         * The shortest entry: a bare out-of-memory notice with no punctuation and no
         * customer-service sentence.
         */
        public static final String message13 = "記憶體不足";
        /**
         * Same text as ServiceMessages.message01, message13 and message50. Those three can be
         * reassigned, so after a run-time change they can differ from this fixed copy.
         */
        public static final String message14 = "服務尚未準備完成，請稍候再試，謝謝！";
        public static final String message15 = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message16 = "資料錯誤，請稍候再試，謝謝！如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message17 = "存取權限不足！如仍有疑慮，請電洽客服：(02)5550-0100";
    }

    /**
     * User-facing service messages; the first fifteen and the last are reassignable.
     */
    public static class ServiceMessages {
        /**
         * message01 through message15 are not final, so any class can overwrite them, and later
         * reads see the new text instead of the initializer. Because they are not constant
         * expressions, every reader fetches the current value at run time. Several hold identical
         * text (message02 to message06 and message10, for example), but each is a separate field,
         * so assigning one leaves the others unchanged.
         */
        public static String message01 = "服務尚未準備完成，請稍候再試，謝謝！";
        public static String message02 = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
        public static String message03 = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
        public static String message04 = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
        public static String message05 = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
        public static String message06 = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
        public static String message07 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static String message08 = "資料錯誤，請稍候再試，謝謝！如仍有疑慮，請電洽客服：(02)5550-0100";
        public static String message09 = "存取權限不足！如仍有疑慮，請電洽客服：(02)5550-0100";
        public static String message10 = "資料存取異常，請將電視重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
        public static String message11 = "服務連結錯誤，請將電視重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
        public static String message12 = "服務連結錯誤，請將電視重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
        public static String message13 = "服務尚未準備完成，請稍候再試，謝謝！";
        public static String message14 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static String message15 = "資料錯誤，請稍候再試，謝謝！如仍有疑慮，請電洽客服：(02)5550-0100";
        /**
         * From here through message49 the fields are final again. Many repeat StatusMessages
         * texts: message19 matches StatusMessages.message01, and message49 matches
         * StatusMessages.message13.
         */
        public static final String message16 = "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message17 = "資料錯誤，請稍候再試，謝謝！如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message18 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message19 = "網路異常，請確認網路連線後再試，謝謝！";
        public static final String message20 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message21 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message22 = "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message23 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message24 = "資料錯誤，請稍候再試，謝謝！如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message25 = "網路異常，請確認網路連線後再試，謝謝！";
        public static final String message26 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message27 = "網路異常，請確認網路連線後再試，謝謝！";
        public static final String message28 = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message29 = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message30 = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message31 = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message32 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message33 = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message34 = "資料解析錯誤，可能是伺服器異常，請稍後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message35 = "認證錯誤，可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message36 = "認證錯誤，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message37 = "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message38 = "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message39 = "無法取得網卡實體位置，請確認是否有網路連線能力。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message40 = "服務連結錯誤，請將電視重新開啟，如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message41 = "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message42 = "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message43 = "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message44 = "未知錯誤，可能是程式產生異常，或網路連線異常，請確認網路連線後再試。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message45 = "未知的使用者。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message46 = "請先依畫面指示完成「免費註冊」程序。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message47 = "可能是程式產生異常，請將電視重新開啟。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message48 = "無法播放影片，您正使用其他裝置觀看影片。如仍有疑慮，請電洽客服：(02)5550-0100";
        public static final String message49 = "記憶體不足";
        /**
         * message50 is reassignable like the first fifteen and starts with the same text as
         * message01 and message13, though changing one of the three does not change the others.
         */
        public static String message50 = "服務尚未準備完成，請稍候再試，謝謝！";
    }

    /**
     * Error type names.
     */
    public static class ErrorNames {

        /**
         * Each value is the field name with its first letter capitalized. The exceptions are
         * carBackendError, whose value starts with upper-case CAR, and genericCdiError, whose
         * value uses upper-case CDI and ends in Exception rather than Error.
         */
        public static final String authenticationError = "AuthenticationError";
        public static final String genericCdiError = "GenericCDIException";
        public static final String deviceIdGenerationError = "DeviceIdGenerationError";
        /**
         * Fourth in the list, so its message is ErrorMessages.message04, which tells the user the
         * password is shorter than 8 characters and asks them to enter it again.
         */
        public static final String passwordTooShortError = "PasswordTooShortError";
        public static final String carBackendError = "CARBackendError";
        public static final String confirmationCodeNotFoundError = "ConfirmationCodeNotFoundError";
        public static final String accountNotFoundError = "AccountNotFoundError";
        public static final String alreadyActivatedError = "AlreadyActivatedError";
        public static final String emailAddressInUseError = "EmailAddressInUseError";
        public static final String accessDeniedError = "AccessDeniedError";
        public static final String unauthorizedDeviceError = "UnauthorizedDeviceError";
        public static final String hotelNumberGenerationError = "HotelNumberGenerationError";
        public static final String invalidHotelNumberError = "InvalidHotelNumberError";
        public static final String invalidSwPrefixError = "InvalidSwPrefixError";
        /**
         * The fifteenth and last name; ErrorMessages also has exactly fifteen entries. Adding or
         * removing a name needs the matching change there, since only position ties the two lists
         * together.
         */
        public static final String deviceAlreadyActiveError = "DeviceAlreadyActiveError";

        /**
         * User-facing messages for the error names above, in the same order.
         */
        public static class ErrorMessages {
            /**
             * Pairing works by counting: authenticationError is first, so it gets message01, and
             * deviceAlreadyActiveError is fifteenth, so it gets message15. Renumbering or
             * reordering either list shifts every later pair.
             */
            public static final String message01 = "通行碼輸入錯誤！";
            public static final String message02 = "資料讀取發生問題。";
            public static final String message03 = "無法配置裝置 ID。";
            public static final String message04 = "您輸入的密碼小於 8 碼，請重新輸入。";
            public static final String message05 = "資料寫入發生問題。";
            public static final String message06 = "您輸入的不是有效電子郵件認證碼。";
            public static final String message07 = "您的帳號尚未註冊。";
            public static final String message08 = "您的帳號已開通，請登入";
            public static final String message09 = "此電子郵件已被使用。";
            public static final String message10 = "您尚未購買該服務。";
            public static final String message11 = "您的帳號未授權於此裝置，服務將無法使用";
            public static final String message12 = "無法配置帳號錯誤，請重新再試一次，如仍有疑慮，請電洽客服：(02)5550-0100";
            /**
             * message13 and message14 have identical text, so invalidHotelNumberError and
             * invalidSwPrefixError both show the user the same wrong-account-or-password notice.
             */
            public static final String message13 = "帳號或密碼錯誤，請確認輸入的資料是否正確後再試";
            public static final String message14 = "帳號或密碼錯誤，請確認輸入的資料是否正確後再試";
            /**
             * Along with message12, this is one of only two entries in this list that ends with
             * the customer-service sentence used throughout StatusMessages and ServiceMessages.
             */
            public static final String message15 = "帳號重覆登入異常，若您的帳號已登入，請先登出後再試，如仍有疑慮，請電洽客服：(02)5550-0100";
        }
    }
}
