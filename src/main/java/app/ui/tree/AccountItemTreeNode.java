/*
 * Swing tree node whose user object is an AccountItem, returned through both getUserObject and the
 * AccountItemContainer getItem method, while toString gives the item's name so the tree shows it
 * as the label.
 */
package app.ui.tree;

import app.dao.AccountItemContainer;

import com.pmstation.shared.soap.client.AccountItem;

import javax.swing.tree.DefaultMutableTreeNode;

public class AccountItemTreeNode extends DefaultMutableTreeNode implements AccountItemContainer {


    public AccountItemTreeNode() {
    }

    public AccountItemTreeNode(AccountItem userObject) {
        super(userObject);
    }

    public AccountItemTreeNode(AccountItem userObject, boolean allowsChildren) {
        super(userObject, allowsChildren);
    }

    public void setUserObject(AccountItem userObject) {
        super.setUserObject(userObject);
    }

    @Override
    public AccountItem getUserObject() {
        return (AccountItem)super.getUserObject();
    }

    @Override
    public String toString() {
        // Needs a user object to be set first, since the no-argument constructor leaves it null.
        return ((AccountItem)userObject).getName();
    }

    @Override
    public AccountItem getItem() {
        return (AccountItem)userObject;
    }
}
