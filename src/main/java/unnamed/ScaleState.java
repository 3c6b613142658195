package unnamed;

public class ScaleState extends Captioned {

    public int value;

}
