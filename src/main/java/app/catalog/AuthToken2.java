/*
 * Exposes the "access_token" field of a token JSON response, and narrows setData's return type so
 * parsing can be chained.
 */
package app.catalog;

import com.ralsavia.reader.util.PPJsonDataObject;

public class AuthToken2
  extends PPJsonDataObject
{
  public String getAccessToken()
  {
    return getStringForKey("access_token");
  }
  
  public AuthToken2 setData(String jsonString)
  {
    return (AuthToken2)super.setData(jsonString);
  }
}
