/*
 * An item type that adds no state or behavior to BaseItemImpl.
 */
package net.drarevex.fetvod.voplayer.appBehavior;

public class ReturnCodeItem extends BaseItemImpl {
	public ReturnCodeItem()
	{
		super();
	}
}
