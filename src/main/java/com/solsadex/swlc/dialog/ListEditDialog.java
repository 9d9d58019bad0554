/*
 * Adds a new node to a tree that is also shown as a flat list of IViewTreeNode. showDialog stores
 * the anchor node, a mode (1 adds a sibling after the node, 2 adds a child of it) and the flat
 * list, then clears both inputs. On confirm, the label is the code and the name joined by a space.
 * The flat-list index is the node's position + 1 plus the count of all its descendants, gathered
 * by getSizeByNode into the shared addposition field. After assigning an id and expanding the
 * ancestors, the node is inserted into both the flat list and the parent's children, and the
 * listener's refreshDatas is called.
 */
package com.solsadex.swlc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.neonstatic.geodatabase.IOptionNode;
import com.example.neonstatic.geodatabase.OptionNode;
import com.example.neonstatic.treeview.IViewTreeNode;
import com.solsadex.swlc.R;

import java.util.List;

public class ListEditDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private EditText edt_code_idtEditor;
    private EditText edt_name_idtEditor;
    private IViewTreeNode node;
    private int type;

    /**
     * Accumulator written by onClick and by the recursive getSizeByNode; it is reset to 0 on each
     * confirm so earlier additions do not carry over.
     */
    private int addposition = 0;
    private int currentPosition;
    private List<IViewTreeNode> vTreeNodLis;
    private IdtEditListener idtEditListener;

    public interface IdtEditListener {
        void refreshDatas();
    }

    public ListEditDialog(Context context, IdtEditListener idtEditListener) {
        this.context = context;
        this.idtEditListener = idtEditListener;
        // initSelf must run first, because initView looks up views inside the dialog's content.
        initSelf();
        initView();
    }

    public void showDialog(IViewTreeNode node, int type, int currentPosition, List<IViewTreeNode> vTreeNodLis) {
        this.node = node;
        this.type = type;

        this.vTreeNodLis = vTreeNodLis;
        this.currentPosition = currentPosition;
        edt_code_idtEditor.setText("");
        edt_name_idtEditor.setText("");
        dialog.show();
    }

    private void initView() {
        TextView tv_filed_close = (TextView) dialog.findViewById(R.id.tv_filed_close);
        TextView tv_filed_sure = (TextView) dialog.findViewById(R.id.tv_filed_sure);
        edt_code_idtEditor = (EditText) dialog.findViewById(R.id.edt_code_idtEditor);
        edt_name_idtEditor = (EditText) dialog.findViewById(R.id.edt_name_idtEditor);
        tv_filed_close.setOnClickListener(this);
        tv_filed_sure.setOnClickListener(this);
    }

    private void initSelf() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_edit);

        android.view.Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
        WindowManager wm = dialogWindow.getWindowManager();
        android.view.Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Sizes the window to 30% of the display height and 70% of its width.
        layoutParams.height = (int) (display.getHeight() * 0.3);
        layoutParams.width = (int) (display.getWidth() * 0.7);
        dialogWindow.setAttributes(layoutParams);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_filed_sure) {//添加按钮
            String daiMa = edt_code_idtEditor.getText().toString();
            String mingCheng = edt_name_idtEditor.getText().toString();
            IViewTreeNode parent = null;
            // For example, code "01" and name "Oak" give the label "01 Oak".
            String Nodename = daiMa + " " + mingCheng;
            addposition = 0;
            //平级
            if (type == 1) {
                parent = node.getParent();
                // Starts right after the anchor node; the call below then moves past the anchor's
                // whole subtree.
                addposition = node.getPosition() + 1;
                // Example: an anchor at position 4 with two children, one of which has three
                // children, gives 4 + 1 + 2 + 3 = 10.
                getSizeByNode(node);
            }
            //子级别
            else if (type == 2) {
                parent = node;
                //在当前节点的后面，再加上所有后代节点的数量
                addposition = node.getPosition() + 1;
                // For a child, skipping the whole subtree places the new row after the last
                // existing descendant, which matches children.add appending at the end.
                getSizeByNode(node);
            }
            List<IViewTreeNode> children = parent.getChildren();
            int idItem;
            if (children.size() == 0) {
                // Ids extend the parent's: the first child of id 12 gets 121, and after that each
                // new child takes the last child's id + 1, so 121 leads to 122.
                idItem = parent.getId() * 10 + 1;
            } else {
                idItem = children.get(children.size() - 1).getId() + 1;
            }
            // Expands every ancestor up to the root so the new row is visible after the refresh.
            expandParent(parent);
            OptionNode optionNode = new OptionNode(Nodename, (IOptionNode) parent, idItem);
            // An index past the last entry appends to the end; any other index inserts there and
            // shifts later rows down.
            int maxPosition = vTreeNodLis.size() - 1;
            if (addposition > maxPosition) {
                vTreeNodLis.add(optionNode);
            } else {
                vTreeNodLis.add(addposition, optionNode);
            }
            // The node is also added to the parent's children so the tree and the flat list stay
            // consistent.
            children.add(optionNode);
            idtEditListener.refreshDatas();
            dialog.dismiss();
        } else if (i == R.id.tv_filed_close) {
            dialog.dismiss();
        }
    }

    /**
     * Adds the child count of this node and, recursively, of every descendant, which gives the
     * total number of descendants; a leaf adds nothing.
     */
    private void getSizeByNode(IViewTreeNode node) {
        if (node.getChildren().size() > 0) {
            addposition += node.getChildren().size();
            List<IViewTreeNode> nodes = node.getChildren();
            if (nodes.size() > 0) {
                for (IViewTreeNode n : nodes) {
                    getSizeByNode(n);
                }
            } else return;
        }
    }

    /**
     * Walks up through getParent until it reaches null, setting each node to expanded.
     */
    private void expandParent(IViewTreeNode simNodeExample) {
        if (simNodeExample != null) {
            simNodeExample.setExpand(true);
            expandParent(simNodeExample.getParent());
        }
    }
}
