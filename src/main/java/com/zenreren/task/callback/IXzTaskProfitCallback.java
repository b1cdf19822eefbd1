/*
 * profitSuccess gets the amount and its unit as text; profitFailed gets a message that the list
 * screen shows as a toast.
 */
package com.zenreren.task.callback;

/** Result of a profit (reward claim) request. */
public interface IXzTaskProfitCallback {
    void profitSuccess(String profit, String unit);

    void profitFailed(String msg);
}
