/*
 * Checked exception that carries only a message; getMessage is overridden just to mark its result
 * as possibly null.
 */
package exception;

import androidx.annotation.Nullable;

public class ServiceException extends Exception {

	private static final long serialVersionUID = 4912760202723754627L;

	public ServiceException(String msg) {
		super(msg);
	}
	
	@Nullable
	@Override
	public String getMessage() {
		return super.getMessage();
	}
}
