/*
 * Gives access to the AccountItem that a holder, such as a tree node, wraps.
 */
package app.dao;

import com.pmstation.shared.soap.client.AccountItem;

public interface AccountItemContainer {

    AccountItem getItem();
}
