/*
 * A checked exception that declares no constructors or methods, only serialVersionUID.
 */
package downloaderror;

public class DownloaderException extends Exception {
    private static final long serialVersionUID = 7234796519009099506L;
}
