/*
 * Eagerly created singleton BaseFactory whose create returns a new IssueItem on every call.
 */
package app.factory2;

import factory.BaseFactory;

import entities.IssueItem;

public class ItemFactory extends  BaseFactory {

    private static final ItemFactory INSTANCE = new ItemFactory();

    private ItemFactory() {
    }

    public static ItemFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public IssueItem create() {
        return new IssueItem();
    }
}
