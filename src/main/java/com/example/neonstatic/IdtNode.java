/*
 * Builds and persists a named tree of linked IdtNode objects. Each list is stored as a head node
 * that carries only the entry count, with the entries chained after it through next. Each entry's
 * child points at another such head for its sub-options. convert2IdtNode turns a list of
 * IOptionNode into this form recursively. saveOpNode reads the tree for a path through
 * HelloNeon.GetIdtInfo, replaces or adds the entry with the option's name, and writes the whole
 * tree back through HelloNeon.SaveIdtInfo.
 */
package com.example.neonstatic;

import com.example.neonstatic.geodatabase.IOptionNode;

import java.util.List;

public class IdtNode {
    private String  m_strName; //节点名
    private int     m_size; //子节点个数
    private IdtNode m_NextNode; //临近节点和父节点成员的子节点
    private IdtNode m_childNode; //以此节点作为父节点的子节点
    private IdtNode m_parentNode; //父节点
    public IdtNode() {
        m_strName = null;
        m_size = 0;
        m_NextNode = null;
        m_childNode = null;
        m_parentNode = null;
    }
    public void setName(String strName) {
        m_strName = strName;
    }
    public String getName() {
        return m_strName;
    }
    public void setSize(int size) {
        m_size = size;
    }
    public int getSize() {
        return m_size;
    }
    public void setNext(IdtNode next) {
        m_NextNode = next;
    }
    public IdtNode getNext() {
        return m_NextNode;
    }
    public void setChild(IdtNode child) {
        m_childNode = child;
    }
    public IdtNode getChild() {
        return m_childNode;
    }
    public void setParent(IdtNode parent) {
        m_parentNode = parent;
    }
    public IdtNode getParent() {
        return m_parentNode;
    }

    /**
     * @brief 把选项节点列表转化为 IdtNode 节点链
     * @return 头节点，其 next 链依次为各节点；列表为空时返回 null
     */
    public static IdtNode convert2IdtNode(List<IOptionNode> listIOpNode) {
        IdtNode idtNode = null;
        if (listIOpNode == null || listIOpNode.size() < 1) {
            return idtNode;
        }
        // The head has no name; for options [A, B] the result is head(size 2) -> A -> B, and a
        // child, when set, is the head of that entry's own sub-option chain.
        idtNode = new IdtNode();
        idtNode.setSize(listIOpNode.size());
        IdtNode idtNext = idtNode;
        for (IOptionNode iterNode : listIOpNode) {
            IdtNode node = new IdtNode();
            node.setName(iterNode.getName());
            IdtNode childNode = null;
            if (iterNode.getIOptionNodes().size() > 0) {
                childNode = convert2IdtNode(iterNode.getIOptionNodes());
            }
            node.setChild(childNode);
            idtNext.setNext(node);
            // Advances the tail so the next entry is linked after this one, keeping list order.
            idtNext = idtNext.getNext();
        }
        return idtNode;
    }

    public static void saveOpNode(String strIdtPath, IOptionNode iOpNode) {
        IdtNode idtNode = HelloNeon.GetIdtInfo(strIdtPath, null);
        String strName = iOpNode.getName();

        if (idtNode != null) {//此文件中已有节点信息

            IdtNode node;
            // Searches the entries after the head for an exact name match; the first match wins.
            for (node = idtNode.m_NextNode; node != null && !node.m_strName.equals(strName); node = node.m_NextNode) ;
            if (node != null) {//已找到名为 @strName 的节点
                // Replaces only that entry's subtree; the head's size is left as read.
                node.m_childNode = convert2IdtNode(iOpNode.getIOptionNodes());
                HelloNeon.SaveIdtInfo(strIdtPath, null, idtNode);
                return;
            } else {//找不到，追加到链尾
                IdtNode node1 = new IdtNode();
                node1.setName(strName);
                node1.m_childNode = convert2IdtNode(iOpNode.getIOptionNodes());
                // Walks to the last entry and links the new node after it.
                for (IdtNode iNode = idtNode.m_NextNode; iNode != null; iNode = iNode.m_NextNode) {
                    if (iNode.m_NextNode == null && iNode != null) {
                        iNode.m_NextNode = node1;
                        break;
                    }
                }
            }
            HelloNeon.SaveIdtInfo(strIdtPath, null, idtNode);
            return;
        }

        //此文件没有节点信息，新建头节点并加入一个节点
        IdtNode idtNode1 = new IdtNode();
        // A fresh tree gets a head with size 1 and the option as its only entry.
        idtNode1.m_size = 1;

        idtNode1.m_NextNode = new IdtNode();
        idtNode1.m_NextNode.m_strName = strName;
        idtNode1.m_NextNode.m_childNode = convert2IdtNode(iOpNode.getIOptionNodes());
        HelloNeon.SaveIdtInfo(strIdtPath, null, idtNode1);

    }


}
