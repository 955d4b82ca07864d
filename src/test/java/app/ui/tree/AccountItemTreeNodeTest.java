/*
 * Puts an AccountItemTreeNode under a plain root in a JTree. It checks that the node is shown with
 * the item's name and, cast to AccountItemContainer, returns the very item it wraps.
 */
package app.ui.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.dao.AccountItemContainer;

import com.pmstation.shared.soap.client.AccountItem;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class AccountItemTreeNodeTest {

    @Test
    void treeShowsTheItemsNameAndHandsTheItemOut() {
        AccountItem item = new AccountItem();
        item.setName("Photos");
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        root.add(new AccountItemTreeNode(item));
        JTree tree = new JTree(root);

        // Row 0 is the shown root; row 1 is its only child.
        Object node = tree.getPathForRow(1).getLastPathComponent();
        assertEquals("Photos", tree.convertValueToText(node, false, false, true, 1, false));
        assertSame(item, ((AccountItemContainer) node).getItem());
    }
}
