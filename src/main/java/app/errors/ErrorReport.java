/*
 * Holds one error description (the reporting class name, a method name, a code, a message, a
 * numeric source and a degree) and can link it to the report it wraps, so reports form a chain
 * through parentError. Constructors either fill the fields directly or copy them from a wrapped
 * report; in the wrapping form, a non-null code or message and a source or degree other than -1
 * override the copied values. Reports can also be rebuilt from JSON, where parseJson recurses into
 * a nested parentError object. toString writes the same keys back out with the parent chain nested
 * inside.
 */
package app.errors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * After construction, setParentError is the only member that changes a report. The getters are how
 * the wrapping constructors read a parent's values.
 */
@SuppressWarnings({"unused", "FieldCanBeLocal"})
/**
 * description:describe the error information
 */
public class ErrorReport {
    // These are the values for source. The field's default of -1 is the marker the wrapping
    // constructors read as "take the source from the wrapped report".
    public static final int SOURCE_CLIENT = 0;
    public static final int SOURCE_SERVER = 1;
    public static final int SOURCE_NETWORK = 2;
    private String despatcher = null;
    private String method = null;
    private String code = null;
    private String message = null;
    private int source = -1;
    private int degree = 0;
    private ErrorReport parentError = null;

    public ErrorReport(Class thisClass, int source, String message, String code) {
        despatcher = thisClass.getName();
        // Takes the method name from element 3 of the current thread's stack trace instead of from
        // a parameter, so the name recorded depends on how the constructor call sits on the stack.
        // The overloads that take a method string skip this lookup.
        method = Thread.currentThread().getStackTrace()[3].getMethodName();
        this.code = code;
        this.message = message;
        this.source = source;
    }

    // Same as the previous constructor but also sets degree, which otherwise stays 0.
    public ErrorReport(Class thisClass, int source, String message, String code, int degree) {
        despatcher = thisClass.getName();
        method = Thread.currentThread().getStackTrace()[3].getMethodName();
        this.code = code;
        this.message = message;
        this.source = source;
        this.degree = degree;
    }

    /**
     * Return the error code
     * @return The error code
     */
    public String getCode() {
        return code;
    }

    // Wraps an existing report: every value is copied from it and it becomes the parent, so only
    // despatcher and method describe the new location. report must not be null, because its
    // getters are called directly.
    public ErrorReport(Class thisClass, ErrorReport report) {
        despatcher = thisClass.getName();
        method = Thread.currentThread().getStackTrace()[3].getMethodName();
        this.code = report.getCode();
        this.message = report.getMessage();
        this.source = report.getSource();
        this.degree = report.getDegree();
        this.parentError = report;
    }

    /**
     * Set parent node error information
     *
     * @param errorReport The parent node error information
     */
    public void setParentError(ErrorReport errorReport) {
        this.parentError = errorReport;
    }

    // A null code or message and a source of -1 mean "inherit from errorReport", and degree is
    // always inherited. Example: for a parent with code "E1" and source 2, passing code null,
    // message "retry failed" and source -1 gives code "E1", message "retry failed" and source 2.
    public ErrorReport(Class thisClass, ErrorReport errorReport, String code, String message,
                       int source) {
        despatcher = thisClass.getName();
        method = Thread.currentThread().getStackTrace()[3].getMethodName();
        this.code = code == null ? errorReport.getCode() : code;
        this.message = message == null ? errorReport.getMessage() : message;
        this.source = source == -1 ? errorReport.getSource() : source;
        this.degree = errorReport.getDegree();
        this.parentError = errorReport;
    }

    public ErrorReport(Class thisClass, ErrorReport errorReport, String code, String message,
                       int source, int degree) {
        despatcher = thisClass.getName();
        method = Thread.currentThread().getStackTrace()[3].getMethodName();
        this.code = code == null ? errorReport.getCode() : code;
        this.message = message == null ? errorReport.getMessage() : message;
        this.source = source == -1 ? errorReport.getSource() : source;
        // In this overload, a degree of -1 also means inherit, so passing 0 sets degree to 0
        // rather than copying the parent's value.
        this.degree = degree == -1 ? errorReport.getDegree() : degree;
        this.parentError = errorReport;
    }

    // Uses the given method name instead of reading the stack; degree stays 0.
    public ErrorReport(Class thisClass, String method, int source, String message, String code) {

        despatcher = thisClass.getName();
        this.method = method;
        this.code = code;
        this.message = message;
        this.source = source;
    }

    public ErrorReport(Class thisClass, String method, int source, String message, String code,
                       int degree) {

        despatcher = thisClass.getName();
        this.method = method;
        this.code = code;
        this.message = message;
        this.source = source;
        this.degree = degree;
    }

    // Copies everything from errorReport, as the class-plus-report constructor does, but the
    // method name comes from the caller.
    public ErrorReport(Class thisClass, String method, ErrorReport errorReport) {
        despatcher = thisClass.getName();
        this.method = method;
        this.code = errorReport.getCode();
        this.message = errorReport.getMessage();
        this.source = errorReport.getSource();
        this.degree = errorReport.getDegree();
        this.parentError = errorReport;
    }

    public ErrorReport(Class thisClass, String method, ErrorReport errorReport, String code,
                       String message, int source) {
        despatcher = thisClass.getName();
        this.method = method;
        this.code = code == null ? errorReport.getCode() : code;
        this.message = message == null ? errorReport.getMessage() : message;
        this.source = source == -1 ? errorReport.getSource() : source;
        this.degree = errorReport.getDegree();
        this.parentError = errorReport;
    }

    public ErrorReport(Class thisClass, String method, ErrorReport errorReport, String code,
                       String message, int source, int degree) {
        despatcher = thisClass.getName();
        this.method = method;
        this.code = code == null ? errorReport.getCode() : code;
        this.message = message == null ? errorReport.getMessage() : message;
        this.source = source == -1 ? errorReport.getSource() : source;
        this.degree = degree == -1 ? errorReport.getDegree() : degree;
        this.parentError = errorReport;
    }

    // If the text does not parse, the stack trace is printed and the report keeps its defaults:
    // null strings, source -1, degree 0 and no parent.
    public ErrorReport(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        parseJson(jsonObject);
    }

    // optString gives an empty string and optInt gives 0 for a missing key, so a parsed report
    // without "source" ends up with source 0 (SOURCE_CLIENT), not the -1 marker. A nested
    // "parentError" object is parsed by recursion, so the whole chain is rebuilt.
    private void parseJson(JSONObject jsonObject) {
        despatcher = jsonObject.optString("despatcher");
        method = jsonObject.optString("method");
        code = jsonObject.optString("code");
        message = jsonObject.optString("message");
        source = jsonObject.optInt("source");
        degree = jsonObject.optInt("degree");
        JSONObject parentJson = jsonObject.optJSONObject("parentError");
        if (parentJson != null) {
            parentError = new ErrorReport(parentJson);
        }
    }

    // Takes despatcher as text instead of deriving it from a Class.
    public ErrorReport(String despatcher, String method, int source, String message, String code) {

        this.despatcher = despatcher;
        this.method = method;
        this.code = code;
        this.message = message;
        this.source = source;
    }

    public ErrorReport(String despatcher, String method, int source, String message, String code,
                       int degree) {

        this.despatcher = despatcher;
        this.method = method;
        this.code = code;
        this.message = message;
        this.source = source;
        this.degree = degree;
    }

    // Reads from an already-built JSON object, so unlike the String constructor there is no
    // parse-failure path here.
    public ErrorReport(JSONObject jsonObject) {

        parseJson(jsonObject);
    }

    public int getDegree() {
        return degree;
    }

    public String getDespatcher() {
        return despatcher;
    }

    public String getMessage() {
        return message;
    }

    public String getMethod() {
        return method;
    }

    public ErrorReport getParentError() {
        return parentError;
    }

    /**
     * Return the error source
     * @return The error source
     */
    public int getSource() {
        return source;
    }

    @Override
    public String toString() {
        // Builds JSON-shaped text with the same keys parseJson reads. A null string field appears
        // as "null" inside quotes, while a missing parent is written as a bare null.
        String str = "{";
        str += "\"despatcher\": \"" + despatcher + "\", ";
        str += "\"method\": \"" + method + "\", ";
        str += "\"source\": " + source + ", ";
        str += "\"message\": \"" + message + "\", ";
        str += "\"code\": \"" + code + "\", ";
        str += "\"degree\": " + degree + ", ";
        if (parentError != null) {
            // Concatenating parentError calls its toString, so each ancestor is nested inline, one
            // level per link.
            str += "\"parentError\": " + parentError;
        } else {
            str += "\"parentError\": null";
        }
        return str + "}";
    }
}
