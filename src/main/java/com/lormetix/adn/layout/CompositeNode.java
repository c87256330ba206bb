/*
 * Keeps an ordered list of child nodes and passes lifecycle calls down to them. Release, clear and
 * listener changes reach every child, while events and data binding reach only visible children,
 * and the children get them before this node. Adding a child to the list and attaching its view
 * are separate calls. attachChild, createLayoutParams and the clipping attribute all cast the
 * measurer to LayoutAttacher, so it must be one.
 */
package com.lormetix.adn.layout;

import android.view.ViewGroup;

import com.lormetix.adn.message.Message;
import com.lormetix.adn.node.ViewNode;
import com.lormetix.adn.spec.LayoutSpec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public abstract class CompositeNode extends ViewNode {

    /**
     * Children are kept in insertion order. addChild never stores null, so getChild callers and
     * propagateSizes can use the entries without a null check.
     */
    public final List children = new ArrayList();

    @Override
    public void release() {
        super.release();
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            ViewNode viewNode = (ViewNode) it.next();
            if (viewNode != null) {
                viewNode.release();
            }
        }
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // A ViewGroup skips its own drawing by default, so clearing that flag lets the drawer
        // paint on this view. Nothing happens while the node has no view.
        if (drawer.isEnabled() && getView() != null) {
            ((ViewGroup) getView()).setWillNotDraw(false);
        }
    }

    public boolean canOverflow() {
        return false;
    }

    public final int childCount() {
        return this.children.size();
    }

    public List getChildren() {
        return this.children;
    }

    public ViewGroup.LayoutParams createLayoutParams(LayoutSpec spec) {
        return ((LayoutAttacher) this.measurer).createLayoutParams(spec);
    }

    @Override
    public void setListener(ViewNode.Listener listener) {
        super.setListener(listener);
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            ((ViewNode) it.next()).setListener(listener);
        }
    }

    /**
     * Hidden children get no event, and this node receives it last, after every visible child.
     */
    @Override
    public void dispatchEvent(String name, JSONObject data) {
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            ViewNode viewNode = (ViewNode) it.next();
            if (viewNode.isVisible()) {
                viewNode.dispatchEvent(name, data);
            }
        }
        super.dispatchEvent(name, data);
    }

    @Override
    public boolean applyAttribute(String name, Message message) {
        // Attribute "60" toggles clipping of child views.
        if (!"60".equals(name)) {
            return super.applyAttribute(name, message);
        }
        ((LayoutAttacher) getMeasurer()).setClipChildren(message.getIntValue() == 1);
        // Returning true marks the attribute as handled, so the superclass never sees it. Only an
        // int value of 1 turns clipping on, and any other value turns it off.
        return true;
    }

    public void attachChild(ViewNode viewNode) {
        ViewMeasurer measurer;
        // Nothing happens while there is no measurer, so the child's view is not added to the
        // group by this call.
        if (viewNode != null && (measurer = this.measurer) != null) {
            ((LayoutAttacher) measurer).attachChild(viewNode);
        }
    }

    public void addChild(ViewNode viewNode) {
        if (viewNode != null) {
            this.children.add(viewNode);
            viewNode.setParent(this);
        }
    }

    @Override
    public void bindData(JSONObject data) {
        // Null, empty or skipped data, or a hidden node, stops binding for the whole subtree.
        // Otherwise the children bind before this node.
        if (data != null && data.length() > 0 && !getConfig().shouldSkip(data) && isVisible()) {
            Iterator it = this.children.iterator();
            while (it.hasNext()) {
                ((ViewNode) it.next()).bindData(data);
            }
            super.bindData(data);
        }
    }

    @Override
    public void clear() {
        super.clear();
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            ((ViewNode) it.next()).clear();
        }
    }

    public ViewNode getChild(int i) {
        // Any index out of range, including every index on an empty list, gives null rather than
        // an exception.
        if (i < 0 || i >= this.children.size()) {
            return null;
        }
        return (ViewNode) this.children.get(i);
    }
}
