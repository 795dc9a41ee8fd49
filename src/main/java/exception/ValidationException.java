/*
 * Checked exception that carries only a message; getMessage is overridden just to mark its result
 * as possibly null.
 */
package exception;

import androidx.annotation.Nullable;

public class ValidationException extends Exception {
	
	private static final long serialVersionUID = 50812814368613115L;

	public ValidationException(String msg) {
		super(msg);
	}

	@Nullable
	@Override
	public String getMessage() {
		return super.getMessage();
	}
}
