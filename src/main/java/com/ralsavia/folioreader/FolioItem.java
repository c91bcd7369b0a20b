/*
 * Base node of the folio tree. Each item keeps its parent and an id, and containers expose
 * children through ActionContainer. Lookups walk this tree: up the parent chain to find the
 * enclosing content stack or the root document, and depth-first down through children to find an
 * id or push a content state. Item-level assertions are routed to Check with the class name
 * included.
 */
package com.ralsavia.folioreader;

import app.ralsavia.PPApplication;
import app.view.ReaderActions;

import debug.Check;

import reader.ActionContainer;
import actions.ActionRegistry;

import java.util.Iterator;

import org.w3c.dom.Element;

public abstract class FolioItem {
   /**
    * Package-private so that FolioCacheBinder can inject it.
    */
   ReaderActions analytics;
   public String folioId;
   /**
    * Kept only while logging is enabled; otherwise it stays null.
    */
   private Element element;
   private final FolioItem parent;

   /**
    * Unlike the two-argument constructor, this one does not register the item with ActionRegistry.
    */
   public FolioItem(FolioItem parent) {
      this.parent = parent;
   }

   public FolioItem(FolioItem parent, Element element) {
      ActionRegistry.registerItem(this);
      this.parent = parent;
      if (PPApplication.loggingEnabled) {
         this.element = element;
      }

   }

   public void assertCondition(boolean condition) {
      this.assertWithMessage(condition, "");
   }

   /**
    * A null reason gives the message without a suffix; the empty reason from assertCondition still
    * takes the first branch.
    */
   public void assertWithMessage(boolean condition, String reason) {
      if (!condition) {
         if (reason != null) {
            Check.checkWithMessage(false, String.format("%s.Assert - assert failed %s", this.getClass().toString(), reason));
         } else {
            Check.checkWithMessage(false, String.format("%s.Assert - assert failed", this.getClass().toString()));
         }
      }

   }

   /**
    * Walks up from this item and returns the first ContentStackData found. If the top of the chain
    * is reached first, it reports through Check and returns null.
    */
   public ContentStackData getContentStack() {
      FolioItem item = this;

      // the root item itself is never taken as a content stack
      do {
         if (item.parent == null) {
            Check.checkWithMessage(false, "FolioItem.GetContentStack - can't find parent content stack");
            return null;
         }

         if (item instanceof ContentStackData) {
            return (ContentStackData)item;
         }

         item = item.parent;
      } while(true);
   }

   /**
    * Starts from the parent and stops at the item with no parent; Check flags that item if it is
    * not a FolioDocument.
    */
   public FolioDocument getRootFolio() {
      FolioItem item;
      for(item = this.parent; item.parent != null; item = item.parent) {
      }

      Check.check(item instanceof FolioDocument);
      return (FolioDocument)item;
   }

   public String getId() {
      return this.folioId;
   }

   /**
    * Depth-first pre-order search that returns the first match, testing this item before its
    * children.
    */
   public FolioItem findById(String itemId) {
      if (this.folioId.equals(itemId)) {
         return this;
      } else {
         ActionContainer container = null;

         // Items that are not containers are caught here, leaving container null so the search
         // stops at this item.
         try {
            container = (ActionContainer)this;
         } catch (ClassCastException ignored) {
         }

         if (container != null && container.getChildren() != null) {
            Iterator iterator = container.getChildren().iterator();

            FolioItem result;
            // Stops at the first child subtree that returns a match; null once the children are
            // exhausted.
            do {
               if (!iterator.hasNext()) {
                  return null;
               }

               FolioItem item = (FolioItem)iterator.next();
               result = item.findById(itemId);
            } while(result == null);

            return result;
         } else {
            return null;
         }
      }
   }

   public FolioItem getParent() {
      return this.parent;
   }

   /**
    * Passes the state and animation flag down to every child of a container; for an item without
    * children it does nothing here.
    */
   public void applyState(FolioDocument.ContentState value, boolean animated) {
      ActionContainer container = null;
      if (this instanceof ActionContainer) {
         container = (ActionContainer)this;
      }

      if (container != null && container.getChildren() != null) {
         Iterator iterator = container.getChildren().iterator();

         while(iterator.hasNext()) {
            FolioItem entry = (FolioItem)iterator.next();
            entry.applyState(value, animated);
         }
      }

   }
}
