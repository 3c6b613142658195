package unnamed;

class BookmarkRecord extends BaseRecord
{

   /**
    * Stores the kind of record to create. Options are:
    * 0 - just a name
    * 1 - name, width, and height
    * 2 - name and alias
    */
   byte kind;
   String name;
   String alias;


   /**
    * Appends the record's data to the end of buffer.
    *
    * @param buffer the buffer to store the record in
    * @return the number of bytes written
    */
   @Override
   int writeTo(DataBuffer buffer)
   {
      // The result is super's count, plus 1 for kind, plus 4 and then 2 per character for each
      // string present. A name of "ab" with no alias adds 9. This must stay in step with size().
      int position = super.writeTo(buffer);
      buffer.writeByte(kind);

      // A null string writes neither a length nor characters.
      if (name != null)
      {
         buffer.writeInt(name.length());
         buffer.writeChars(name);
      }

      if (alias != null)
      {
         buffer.writeInt(alias.length());
         buffer.writeChars(alias);
      }

      return position + 1
         + ((name == null) ? 0 :
         			4 + (name.length() * 2))
         + ((alias == null) ? 0 :
         			4 + (alias.length() * 2));
   }


   /**
    * Resets the record so that it holds no data.
    */
   @Override
   void reset()
   {
      super.reset();
      // A kind of -1 matches none of the three documented options.
      kind = -1;
      alias = null;
      name = null;
      type = 7;
   }


   /**
    * Sets the record to the information specified.
    *
    * @param name   the name
    */
   void setName(String name)
   {
      // alias is left as it was, so it is still written unless reset cleared it first.
      kind = 0;
      this.name = name;
      this.parent = -1;
      this.page = -1;
   }


   /**
    * Sets the record to the information specified.
    *
    * @param name   the name
    * @param width  the width
    * @param height the height
    */
   void setNameWithMetrics(String name, int width, int height)
   {
      kind = 1;
      this.name = name;
      this.page = width;
      this.parent = height;
   }

   void setNamePair(String name, String alias)
   {
      kind = 2;
      this.name = name;
      this.alias = alias;
      this.parent = 0;
      this.page  = 0;
   }

   
   /**
    * Returns the number of bytes in this record, once this data
    * is flattened down into a data buffer.
    *
    * @return the size in bytes of the needed buffer
    */
   @Override
   int size()
   {
      return super.size() + 1
         + ((name == null) ? 0 :
         			4 + (name.length() * 2))
         + ((alias == null) ? 0 :
         			4 + (alias.length() * 2));
   }
}
