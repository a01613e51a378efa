/* Stand-in for the Easemob IM SDK's EaseMobException: thrown by the blocking group calls when the
 * service refuses them (no such group, not logged in, not the owner...). */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
