/*
 * Factory that creates record queries and converts a record source into one event per key. Every
 * event gets the source's name, its own key, the source's properties and the source's tag.
 */
package store;

import factory.BaseFactory;
import logs.RecordSource;
import mapping.RecordBinder;
import schema.RecordMapping;
import app.analytics4.RecordQuery;
import app.analytics.schema.CommonSchemaEvent;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class RecordAdapter extends BaseFactory {
   @Override
   public RecordQuery create() {
      return new RecordQuery();
   }

   @Override
   public Collection toEvents(RecordSource recordSource) {
      LinkedList events = new LinkedList();
      Iterator iterator = recordSource.getKeys().iterator();

      while(iterator.hasNext()) {
         String key = (String)iterator.next();
         CommonSchemaEvent event = new CommonSchemaEvent();
         RecordMapping.applyName(event, ((RecordQuery)recordSource).getName());
         RecordMapping.applyKey(recordSource, event, key);
         RecordBinder.bind(((RecordQuery)recordSource).getProperties(), event);
         events.add(event);
         // Setting the tag after add still takes effect, because the list holds a reference to the
         // same event object.
         event.setTag(recordSource.getTag());
      }

      return events;
   }
}
