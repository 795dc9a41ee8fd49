/*
 * Checked exception that carries only a message; getMessage is overridden just to mark its result
 * as possibly null.
 */
package exception;

import androidx.annotation.Nullable;

public class ProtocolException2 extends Exception {
	
	private static final long serialVersionUID = 785455921466716610L;

	public ProtocolException2(String msg) {
		super(msg);
	}

	@Nullable
	@Override
	public String getMessage() {
		return super.getMessage();
	}
}
