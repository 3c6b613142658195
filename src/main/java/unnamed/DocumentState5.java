package unnamed;

/**
 * Every BitTable and StyleRecord4 is created in the constructor, so they are never null on this
 * object. name starts out null.
 */
public class DocumentState5 {
    public String name;
    public BitTable bits1;
    public BitTable bits2;
    public BitTable bits3;
    public BitTable bits4;
    public BitTable bits5;
    public BitTable bits6;
    public BitTable bits7;
    public BitTable bits8;
    public BitTable bits9;
    public BitTable bits10;
    public BitTable bits11;
    public BitTable bits12;
    public BitTable bits13;
    public BitTable bits14;
    public BitTable bits15;
    public StyleRecord4 style1;
    public StyleRecord4 style2;
    public StyleRecord4 style3;
    public StyleRecord4 style4;
    public StyleRecord4 style5;
    public StyleRecord4 style6;
    public StyleRecord4 style7;
    public StyleRecord4 style8;
    public StyleRecord4 style9;
    public StyleRecord4 style10;
    public StyleRecord4 style11;
    public StyleRecord4 style12;
    public StyleRecord4 style13;
    public StyleRecord4 style14;

    public DocumentState5() {
        bits1 = new BitTable();
        bits2 = new BitTable();
        bits3 = new BitTable();
        bits4 = new BitTable();
        bits5 = new BitTable();
        bits6 = new BitTable();
        bits7 = new BitTable();
        bits8 = new BitTable();
        bits9 = new BitTable();
        bits10 = new BitTable();
        bits11 = new BitTable();
        bits12 = new BitTable();
        bits13 = new BitTable();
        bits14 = new BitTable();
        bits15 = new BitTable();
        style1 = new StyleRecord4();
        style2 = new StyleRecord4();
        style3 = new StyleRecord4();
        style4 = new StyleRecord4();
        style5 = new StyleRecord4();
        style6 = new StyleRecord4();
        style7 = new StyleRecord4();
        style8 = new StyleRecord4();
        style9 = new StyleRecord4();
        style10 = new StyleRecord4();
        style11 = new StyleRecord4();
        style12 = new StyleRecord4();
        style13 = new StyleRecord4();
        style14 = new StyleRecord4();
    }

    /**
     * Merges each field with the same-numbered field of other, which must be non-null and have
     * non-null fields. name is not merged. Every style uses mergeAndMark with true. A new field
     * has to be added both to the constructor and here.
     */
    public void mergeFrom(DocumentState5 other) {
        bits1.mergeFrom(other.bits1);
        bits2.mergeFrom(other.bits2);
        bits3.mergeFrom(other.bits3);
        bits4.mergeFrom(other.bits4);
        bits5.mergeFrom(other.bits5);
        bits6.mergeFrom(other.bits6);
        bits7.mergeFrom(other.bits7);
        bits8.mergeFrom(other.bits8);
        bits9.mergeFrom(other.bits9);
        bits10.mergeFrom(other.bits10);
        bits11.mergeFrom(other.bits11);
        bits12.mergeFrom(other.bits12);
        bits13.mergeFrom(other.bits13);
        bits14.mergeFrom(other.bits14);
        bits15.mergeFrom(other.bits15);
        style1.mergeAndMark(other.style1, true);
        style2.mergeAndMark(other.style2, true);
        style3.mergeAndMark(other.style3, true);
        style4.mergeAndMark(other.style4, true);
        style5.mergeAndMark(other.style5, true);
        style6.mergeAndMark(other.style6, true);
        style7.mergeAndMark(other.style7, true);
        style8.mergeAndMark(other.style8, true);
        style9.mergeAndMark(other.style9, true);
        style10.mergeAndMark(other.style10, true);
        style11.mergeAndMark(other.style11, true);
        style12.mergeAndMark(other.style12, true);
        style13.mergeAndMark(other.style13, true);
        style14.mergeAndMark(other.style14, true);
    }
}
