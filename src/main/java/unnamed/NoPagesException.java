package unnamed;

/**
 * Thrown when a presentation holds no slides. Its text is message 3004 of the slideshow
 * resources, the no-slides message.
 */
public class NoPagesException extends LocalizedException {

   public NoPagesException() {
      super(3004);
   }
}
