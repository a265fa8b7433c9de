/*
 * Entity that carries only an ItemType, passing null as TypedEntity's second value, and prints as
 * "{Transient} : " followed by its type.
 */
package app.model;

import app.support.TypedEntity;

import app.types.ItemType;

public class TransientItem
  extends TypedEntity
{
  public TransientItem(ItemType type)
  {
    super(type, null);
  }
  
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("{Transient} : ");
    builder.append(getType());
    return builder.toString();
  }
}
