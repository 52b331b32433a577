/*
 * Holds fixed tables of int ids, in numbered arrays ATTRS_1 through ATTRS_142, plus int constants
 * that name positions inside some of those arrays. Nothing here computes anything. A caller picks
 * an array and reads one slot with the matching position constant; for example,
 * ATTRS_24[ATTRS_24_INDEX_12] yields 2130968701. Each position constant's value equals its k
 * suffix. A constant stays correct only while its array keeps its current order and length, so
 * editing an array and its constants must go together. The class is abstract and has no methods,
 * so it is reached only through its static fields.
 */
package app.resources;

/**
 * Attribute id arrays, and constants giving the position of single attributes
 * inside those arrays (ATTRS_n_INDEX_k is position k in ATTRS_n).
 */
public abstract class ResourceIds
{

  /**
   * Position constants are interleaved across arrays rather than grouped, so all constants for one
   * array are found by searching for its ATTRS_n_INDEX_ prefix. Here 0x0C is 12, and ATTRS_24[12]
   * is 2130968701. These are static final ints with constant initializers, so they are
   * compile-time constants that callers inline. A changed value takes effect only in code
   * recompiled against it.
   */
  public static final int ATTRS_24_INDEX_12 = 0x0C;

  /**
   * ATTRS_29 has 42 entries, positions 0 to 41. Named positions cover 0 to 37 and 39 to 41, so
   * slot 38 (2130969574) has no constant. ATTRS_29[36] is 2130969539, which is the same value that
   * ATTRS_74_INDEX_16 selects in ATTRS_74. A position means something only together with its own
   * array.
   */
  public static final int ATTRS_29_INDEX_36 = 0x24;

  /**
   * ATTRS_74 has 22 entries. Its constants cover 0 to 16 and 19 to 21, leaving slots 17 and 18
   * (2130969566 and 2130969574) unnamed. Applying ATTRS_74_INDEX_16 to ATTRS_29 would read
   * 2130968774, a different id. Every constant is a plain int, so the types do nothing to stop
   * such a mix-up.
   */
  public static final int ATTRS_74_INDEX_16 = 0x10;

  /**
   * ATTRS_85 and ATTRS_86 differ only at position 0 (16843958 versus 16842804). Both hold 16844159
   * and 2130969288 at positions 1 and 2. As a result, ATTRS_85_INDEX_1 and ATTRS_86_INDEX_1 read
   * equal values, even though each is tied to a different array.
   */
  public static final int ATTRS_85_INDEX_1 = 0x01;

  /**
   * ATTRS_101 has 35 entries. Its constants cover 0 to 27 and 30 to 34, so positions 28 and 29
   * (2130969388 and 2130969566) have none. ATTRS_101[24] is 2130969198. Inserting an id into
   * ATTRS_101 before position 24 would leave this constant pointing one slot too early.
   */
  public static final int ATTRS_101_INDEX_24 = 0x18;

  /**
   * ATTRS_120 has 10 entries, and every position from 0 to 9 is named. ATTRS_120[6] is 2130969001.
   * The same id sits at position 9 of ATTRS_74 and ATTRS_101, position 3 of ATTRS_11 and position
   * 4 of ATTRS_49, each reachable through that array's own constant.
   */
  public static final int ATTRS_120_INDEX_6 = 0x06;

  /**
   * ATTRS_130 has 16 entries. Named positions are 0 to 10, 12 and 14, so slots 11, 13 and 15 have
   * no constant. ATTRS_130[12] is 2130969103, and ATTRS_130[14] is 2130969709.
   */
  public static final int ATTRS_130_INDEX_12 = 0x0C;

  /**
   * ATTRS_132 is the largest indexed table, with 72 entries, and its constants run from 0 to 71
   * except 60 and 61. ATTRS_132[47] is 2130969139. The highest constant, ATTRS_132_INDEX_71,
   * equals the last valid slot. Removing any entry from ATTRS_132 would therefore make that
   * constant throw ArrayIndexOutOfBoundsException when used.
   */
  public static final int ATTRS_132_INDEX_47 = 0x2F;

  public static final int ATTRS_24_INDEX_13 = 0x0D;

  public static final int ATTRS_29_INDEX_37 = 0x25;

  /**
   * ATTRS_54 holds three ids and has a constant for each of its slots 0, 1 and 2. ATTRS_54[0] is
   * 16843017.
   */
  public static final int ATTRS_54_INDEX_0 = 0x00;

  public static final int ATTRS_74_INDEX_19 = 0x13;

  public static final int ATTRS_85_INDEX_2 = 0x02;

  public static final int ATTRS_101_INDEX_25 = 0x19;

  public static final int ATTRS_120_INDEX_7 = 0x07;

  public static final int ATTRS_130_INDEX_14 = 0x0E;

  public static final int ATTRS_132_INDEX_48 = 0x30;

  public static final int ATTRS_24_INDEX_14 = 0x0E;

  public static final int ATTRS_29_INDEX_39 = 0x27;

  public static final int ATTRS_54_INDEX_1 = 0x01;

  public static final int ATTRS_74_INDEX_20 = 0x14;

  public static final int ATTRS_101_INDEX_26 = 0x1A;

  public static final int ATTRS_120_INDEX_8 = 0x08;

  public static final int ATTRS_132_INDEX_49 = 0x31;

  public static final int ATTRS_24_INDEX_15 = 0x0F;

  public static final int ATTRS_29_INDEX_40 = 0x28;

  public static final int ATTRS_54_INDEX_2 = 0x02;

  public static final int ATTRS_74_INDEX_21 = 0x15;

  /**
   * Position 0 is where ATTRS_86 departs from ATTRS_85. ATTRS_86[0] is 16842804, an id that also
   * opens ATTRS_17, ATTRS_18, ATTRS_29 and ATTRS_133, among others.
   */
  public static final int ATTRS_86_INDEX_0 = 0x00;

  public static final int ATTRS_101_INDEX_27 = 0x1B;

  public static final int ATTRS_120_INDEX_9 = 0x09;

  /**
   * ATTRS_131 has a single entry, 2130969753, so 0 is its only valid position. Any other index
   * throws ArrayIndexOutOfBoundsException.
   */
  public static final int ATTRS_131_INDEX_0 = 0x00;

  public static final int ATTRS_132_INDEX_50 = 0x32;

  public static final int ATTRS_24_INDEX_16 = 0x10;

  public static final int ATTRS_29_INDEX_41 = 0x29;

  public static final int ATTRS_86_INDEX_1 = 0x01;

  public static final int ATTRS_101_INDEX_30 = 0x1E;

  public static final int ATTRS_132_INDEX_51 = 0x33;

  public static final int ATTRS_24_INDEX_17 = 0x11;

  public static final int ATTRS_75_INDEX_0 = 0x00;

  public static final int ATTRS_86_INDEX_2 = 0x02;

  public static final int ATTRS_101_INDEX_31 = 0x1F;

  public static final int ATTRS_132_INDEX_0 = 0x00;

  public static final int ATTRS_132_INDEX_52 = 0x34;

  /**
   * ATTRS_20 has 22 entries, and the constants ATTRS_20_INDEX_0 through ATTRS_20_INDEX_21 name
   * every one of them. ATTRS_20 is therefore one of the tables fully covered by position
   * constants. ATTRS_20[0] is 2130968659.
   */
  public static final int ATTRS_20_INDEX_0 = 0x00;

  public static final int ATTRS_24_INDEX_18 = 0x12;

  public static final int ATTRS_75_INDEX_1 = 0x01;

  public static final int ATTRS_101_INDEX_32 = 0x20;

  public static final int ATTRS_132_INDEX_1 = 0x01;

  public static final int ATTRS_132_INDEX_53 = 0x35;

  public static final int ATTRS_20_INDEX_1 = 0x01;

  public static final int ATTRS_24_INDEX_19 = 0x13;

  public static final int ATTRS_75_INDEX_2 = 0x02;

  /**
   * ATTRS_87 holds two ids, 2130968795 and 2130969210, and both of its positions are named.
   */
  public static final int ATTRS_87_INDEX_0 = 0x00;

  public static final int ATTRS_101_INDEX_33 = 0x21;

  public static final int ATTRS_132_INDEX_2 = 0x02;

  public static final int ATTRS_132_INDEX_54 = 0x36;

  public static final int ATTRS_20_INDEX_2 = 0x02;

  public static final int ATTRS_24_INDEX_20 = 0x14;

  public static final int ATTRS_32_INDEX_0 = 0x00;

  public static final int ATTRS_75_INDEX_3 = 0x03;

  public static final int ATTRS_87_INDEX_1 = 0x01;

  public static final int ATTRS_101_INDEX_34 = 0x22;

  public static final int ATTRS_132_INDEX_3 = 0x03;

  public static final int ATTRS_132_INDEX_55 = 0x37;

  public static final int ATTRS_20_INDEX_3 = 0x03;

  public static final int ATTRS_24_INDEX_21 = 0x15;

  public static final int ATTRS_32_INDEX_1 = 0x01;

  public static final int ATTRS_132_INDEX_4 = 0x04;

  public static final int ATTRS_132_INDEX_56 = 0x38;

  public static final int ATTRS_20_INDEX_4 = 0x04;

  /**
   * This constant names the last of ATTRS_24's 24 slots, which holds 2130969579. Constants exist
   * for 0 to 21 and 23, so slot 22, holding 2130969574, has none.
   */
  public static final int ATTRS_24_INDEX_23 = 0x17;

  /**
   * ATTRS_76 has 10 entries but no constants for positions 0 and 5; the named positions are 1 to 4
   * and 6 to 9. ATTRS_76[1] is 2130968942.
   */
  public static final int ATTRS_76_INDEX_1 = 0x01;

  public static final int ATTRS_88_INDEX_0 = 0x00;

  public static final int ATTRS_132_INDEX_5 = 0x05;

  public static final int ATTRS_132_INDEX_57 = 0x39;

  public static final int ATTRS_20_INDEX_5 = 0x05;

  public static final int ATTRS_33_INDEX_0 = 0x00;

  public static final int ATTRS_76_INDEX_2 = 0x02;

  public static final int ATTRS_88_INDEX_1 = 0x01;

  public static final int ATTRS_132_INDEX_6 = 0x06;

  public static final int ATTRS_132_INDEX_58 = 0x3A;

  public static final int ATTRS_20_INDEX_6 = 0x06;

  public static final int ATTRS_33_INDEX_1 = 0x01;

  public static final int ATTRS_76_INDEX_3 = 0x03;

  public static final int ATTRS_88_INDEX_2 = 0x02;

  public static final int ATTRS_132_INDEX_7 = 0x07;

  public static final int ATTRS_132_INDEX_59 = 0x3B;

  public static final int ATTRS_20_INDEX_7 = 0x07;

  public static final int ATTRS_33_INDEX_2 = 0x02;

  public static final int ATTRS_76_INDEX_4 = 0x04;

  public static final int ATTRS_88_INDEX_3 = 0x03;

  /**
   * ATTRS_129 has 27 entries, and constants 0 through 26 name all of them. ATTRS_129[0] is
   * 2130969676.
   */
  public static final int ATTRS_129_INDEX_0 = 0x00;

  public static final int ATTRS_132_INDEX_8 = 0x08;

  /**
   * After ATTRS_132_INDEX_59, the next constant for ATTRS_132 is 62. Slots 60 and 61 hold
   * 2130969566 and 2130969574 and have no names. ATTRS_132[62] is 2130969627.
   */
  public static final int ATTRS_132_INDEX_62 = 0x3E;

  public static final int ATTRS_20_INDEX_8 = 0x08;

  public static final int ATTRS_76_INDEX_6 = 0x06;

  public static final int ATTRS_88_INDEX_4 = 0x04;

  public static final int ATTRS_129_INDEX_1 = 0x01;

  public static final int ATTRS_132_INDEX_9 = 0x09;

  public static final int ATTRS_132_INDEX_63 = 0x3F;

  public static final int ATTRS_20_INDEX_9 = 0x09;

  public static final int ATTRS_76_INDEX_7 = 0x07;

  /**
   * ATTRS_107 contains only 2130969361. That is the same id ATTRS_33_INDEX_1 selects from
   * ATTRS_33, so ATTRS_107[0] and ATTRS_33[1] read equal values from separate arrays.
   */
  public static final int ATTRS_107_INDEX_0 = 0x00;

  public static final int ATTRS_129_INDEX_2 = 0x02;

  public static final int ATTRS_132_INDEX_10 = 0x0A;

  public static final int ATTRS_132_INDEX_64 = 0x40;

  public static final int ATTRS_20_INDEX_10 = 0x0A;

  public static final int ATTRS_29_INDEX_0 = 0x00;

  public static final int ATTRS_76_INDEX_8 = 0x08;

  public static final int ATTRS_129_INDEX_3 = 0x03;

  public static final int ATTRS_132_INDEX_11 = 0x0B;

  public static final int ATTRS_132_INDEX_65 = 0x41;

  public static final int ATTRS_20_INDEX_11 = 0x0B;

  public static final int ATTRS_29_INDEX_1 = 0x01;

  public static final int ATTRS_76_INDEX_9 = 0x09;

  public static final int ATTRS_129_INDEX_4 = 0x04;

  public static final int ATTRS_132_INDEX_12 = 0x0C;

  public static final int ATTRS_132_INDEX_66 = 0x42;

  public static final int ATTRS_20_INDEX_12 = 0x0C;

  public static final int ATTRS_29_INDEX_2 = 0x02;

  public static final int ATTRS_129_INDEX_5 = 0x05;

  public static final int ATTRS_132_INDEX_13 = 0x0D;

  public static final int ATTRS_132_INDEX_67 = 0x43;

  public static final int ATTRS_20_INDEX_13 = 0x0D;

  public static final int ATTRS_29_INDEX_3 = 0x03;

  /**
   * ATTRS_69 has two entries, 2130969162 and 2130969166, and each has a constant.
   */
  public static final int ATTRS_69_INDEX_0 = 0x00;

  /**
   * ATTRS_77 has ten entries, and constants 0 to 9 cover them. Its first four, 16843191 to
   * 16843194, are the same ids found at positions 1 to 4 of ATTRS_74.
   */
  public static final int ATTRS_77_INDEX_0 = 0x00;

  public static final int ATTRS_129_INDEX_6 = 0x06;

  public static final int ATTRS_132_INDEX_14 = 0x0E;

  public static final int ATTRS_132_INDEX_68 = 0x44;

  public static final int ATTRS_20_INDEX_14 = 0x0E;

  public static final int ATTRS_29_INDEX_4 = 0x04;

  public static final int ATTRS_69_INDEX_1 = 0x01;

  public static final int ATTRS_77_INDEX_1 = 0x01;

  /**
   * ATTRS_111 is the one-element table {2130969171}. Like ATTRS_112 and ATTRS_131, its only valid
   * position is 0.
   */
  public static final int ATTRS_111_INDEX_0 = 0x00;

  public static final int ATTRS_129_INDEX_7 = 0x07;

  public static final int ATTRS_132_INDEX_15 = 0x0F;

  public static final int ATTRS_132_INDEX_69 = 0x45;

  public static final int ATTRS_20_INDEX_15 = 0x0F;

  public static final int ATTRS_29_INDEX_5 = 0x05;

  public static final int ATTRS_77_INDEX_2 = 0x02;

  public static final int ATTRS_129_INDEX_8 = 0x08;

  public static final int ATTRS_132_INDEX_16 = 0x10;

  public static final int ATTRS_132_INDEX_70 = 0x46;

  public static final int ATTRS_20_INDEX_16 = 0x10;

  public static final int ATTRS_29_INDEX_6 = 0x06;

  public static final int ATTRS_77_INDEX_3 = 0x03;

  public static final int ATTRS_112_INDEX_0 = 0x00;

  public static final int ATTRS_129_INDEX_9 = 0x09;

  public static final int ATTRS_132_INDEX_17 = 0x11;

  public static final int ATTRS_132_INDEX_71 = 0x47;

  public static final int ATTRS_20_INDEX_17 = 0x11;

  public static final int ATTRS_29_INDEX_7 = 0x07;

  public static final int ATTRS_71_INDEX_0 = 0x00;

  public static final int ATTRS_77_INDEX_4 = 0x04;

  public static final int ATTRS_129_INDEX_10 = 0x0A;

  public static final int ATTRS_132_INDEX_18 = 0x12;

  public static final int ATTRS_20_INDEX_18 = 0x12;

  public static final int ATTRS_29_INDEX_8 = 0x08;

  public static final int ATTRS_71_INDEX_1 = 0x01;

  public static final int ATTRS_77_INDEX_5 = 0x05;

  public static final int ATTRS_129_INDEX_11 = 0x0B;

  public static final int ATTRS_132_INDEX_19 = 0x13;

  /**
   * ATTRS_133 holds 16842804, 2130969017 and 2130969018, and positions 0, 1 and 2 are all named.
   */
  public static final int ATTRS_133_INDEX_0 = 0x00;

  public static final int ATTRS_20_INDEX_19 = 0x13;

  public static final int ATTRS_29_INDEX_9 = 0x09;

  public static final int ATTRS_71_INDEX_2 = 0x02;

  public static final int ATTRS_77_INDEX_6 = 0x06;

  public static final int ATTRS_129_INDEX_12 = 0x0C;

  public static final int ATTRS_132_INDEX_20 = 0x14;

  public static final int ATTRS_133_INDEX_1 = 0x01;

  public static final int ATTRS_20_INDEX_20 = 0x14;

  public static final int ATTRS_29_INDEX_10 = 0x0A;

  public static final int ATTRS_71_INDEX_3 = 0x03;

  public static final int ATTRS_77_INDEX_7 = 0x07;

  /**
   * ATTRS_115 has ten entries, running from 2130968913 to 2130968923 without 2130968918. Constants
   * 0 to 9 name each entry, so ATTRS_115[5] is 2130968919 rather than 2130968918.
   */
  public static final int ATTRS_115_INDEX_0 = 0x00;

  public static final int ATTRS_129_INDEX_13 = 0x0D;

  public static final int ATTRS_132_INDEX_21 = 0x15;

  public static final int ATTRS_133_INDEX_2 = 0x02;

  public static final int ATTRS_20_INDEX_21 = 0x15;

  public static final int ATTRS_29_INDEX_11 = 0x0B;

  public static final int ATTRS_77_INDEX_8 = 0x08;

  public static final int ATTRS_115_INDEX_1 = 0x01;

  public static final int ATTRS_129_INDEX_14 = 0x0E;

  public static final int ATTRS_132_INDEX_22 = 0x16;

  public static final int ATTRS_29_INDEX_12 = 0x0C;

  public static final int ATTRS_77_INDEX_9 = 0x09;

  public static final int ATTRS_101_INDEX_0 = 0x00;

  public static final int ATTRS_115_INDEX_2 = 0x02;

  public static final int ATTRS_129_INDEX_15 = 0x0F;

  public static final int ATTRS_132_INDEX_23 = 0x17;

  /**
   * ATTRS_21 has nine entries. Constants name positions 1 to 8 but not position 0, which holds
   * 16843065. ATTRS_21[1] is 2130969130.
   */
  public static final int ATTRS_21_INDEX_1 = 0x01;

  public static final int ATTRS_29_INDEX_13 = 0x0D;

  /**
   * ATTRS_48 is {2130968690, 2130968691}, and ATTRS_50 is the one-element {2130968690}.
   * ATTRS_48[ATTRS_48_INDEX_0] and ATTRS_50[ATTRS_50_INDEX_0] therefore read the same id.
   */
  public static final int ATTRS_48_INDEX_0 = 0x00;

  /**
   * ATTRS_73 has six entries, and positions 0 to 5 are all named. ATTRS_73[0] is 16843296, which
   * also appears at position 5 of ATTRS_114.
   */
  public static final int ATTRS_73_INDEX_0 = 0x00;

  public static final int ATTRS_101_INDEX_1 = 0x01;

  public static final int ATTRS_115_INDEX_3 = 0x03;

  public static final int ATTRS_129_INDEX_16 = 0x10;

  public static final int ATTRS_132_INDEX_24 = 0x18;

  public static final int ATTRS_21_INDEX_2 = 0x02;

  public static final int ATTRS_29_INDEX_14 = 0x0E;

  public static final int ATTRS_48_INDEX_1 = 0x01;

  public static final int ATTRS_73_INDEX_1 = 0x01;

  public static final int ATTRS_101_INDEX_2 = 0x02;

  public static final int ATTRS_115_INDEX_4 = 0x04;

  public static final int ATTRS_129_INDEX_17 = 0x11;

  public static final int ATTRS_132_INDEX_25 = 0x19;

  public static final int ATTRS_21_INDEX_3 = 0x03;

  public static final int ATTRS_29_INDEX_15 = 0x0F;

  public static final int ATTRS_73_INDEX_2 = 0x02;

  public static final int ATTRS_79_INDEX_0 = 0x00;

  public static final int ATTRS_101_INDEX_3 = 0x03;

  public static final int ATTRS_115_INDEX_5 = 0x05;

  public static final int ATTRS_129_INDEX_18 = 0x12;

  public static final int ATTRS_132_INDEX_26 = 0x1A;

  public static final int ATTRS_21_INDEX_4 = 0x04;

  public static final int ATTRS_29_INDEX_16 = 0x10;

  public static final int ATTRS_49_INDEX_0 = 0x00;

  public static final int ATTRS_73_INDEX_3 = 0x03;

  public static final int ATTRS_79_INDEX_1 = 0x01;

  public static final int ATTRS_101_INDEX_4 = 0x04;

  public static final int ATTRS_115_INDEX_6 = 0x06;

  public static final int ATTRS_129_INDEX_19 = 0x13;

  public static final int ATTRS_132_INDEX_27 = 0x1B;

  public static final int ATTRS_21_INDEX_5 = 0x05;

  public static final int ATTRS_29_INDEX_17 = 0x11;

  public static final int ATTRS_49_INDEX_1 = 0x01;

  public static final int ATTRS_73_INDEX_4 = 0x04;

  public static final int ATTRS_79_INDEX_2 = 0x02;

  public static final int ATTRS_101_INDEX_5 = 0x05;

  public static final int ATTRS_115_INDEX_7 = 0x07;

  public static final int ATTRS_129_INDEX_20 = 0x14;

  public static final int ATTRS_132_INDEX_28 = 0x1C;

  public static final int ATTRS_21_INDEX_6 = 0x06;

  public static final int ATTRS_29_INDEX_18 = 0x12;

  public static final int ATTRS_49_INDEX_2 = 0x02;

  public static final int ATTRS_73_INDEX_5 = 0x05;

  public static final int ATTRS_79_INDEX_3 = 0x03;

  public static final int ATTRS_101_INDEX_6 = 0x06;

  public static final int ATTRS_115_INDEX_8 = 0x08;

  public static final int ATTRS_129_INDEX_21 = 0x15;

  public static final int ATTRS_132_INDEX_29 = 0x1D;

  public static final int ATTRS_21_INDEX_7 = 0x07;

  public static final int ATTRS_29_INDEX_19 = 0x13;

  public static final int ATTRS_49_INDEX_3 = 0x03;

  public static final int ATTRS_79_INDEX_4 = 0x04;

  public static final int ATTRS_101_INDEX_7 = 0x07;

  public static final int ATTRS_115_INDEX_9 = 0x09;

  public static final int ATTRS_129_INDEX_22 = 0x16;

  public static final int ATTRS_132_INDEX_30 = 0x1E;

  public static final int ATTRS_21_INDEX_8 = 0x08;

  public static final int ATTRS_29_INDEX_20 = 0x14;

  public static final int ATTRS_49_INDEX_4 = 0x04;

  public static final int ATTRS_74_INDEX_0 = 0x00;

  /**
   * ATTRS_79 has 11 entries, and its constants skip position 5. After ATTRS_79_INDEX_4 the next
   * constant is 6, which reads 2130968750. Slot 5 holds 2130968739, the first entry of ATTRS_82.
   */
  public static final int ATTRS_79_INDEX_6 = 0x06;

  public static final int ATTRS_101_INDEX_8 = 0x08;

  public static final int ATTRS_129_INDEX_23 = 0x17;

  public static final int ATTRS_132_INDEX_31 = 0x1F;

  /**
   * ATTRS_11 has nine entries, and positions 0 to 8 all have constants. ATTRS_11[3] is 2130969001.
   */
  public static final int ATTRS_11_INDEX_0 = 0x00;

  public static final int ATTRS_29_INDEX_21 = 0x15;

  public static final int ATTRS_49_INDEX_5 = 0x05;

  public static final int ATTRS_74_INDEX_1 = 0x01;

  public static final int ATTRS_79_INDEX_7 = 0x07;

  public static final int ATTRS_101_INDEX_9 = 0x09;

  public static final int ATTRS_129_INDEX_24 = 0x18;

  public static final int ATTRS_132_INDEX_32 = 0x20;

  public static final int ATTRS_11_INDEX_1 = 0x01;

  public static final int ATTRS_29_INDEX_22 = 0x16;

  public static final int ATTRS_49_INDEX_6 = 0x06;

  public static final int ATTRS_74_INDEX_2 = 0x02;

  public static final int ATTRS_79_INDEX_8 = 0x08;

  public static final int ATTRS_101_INDEX_10 = 0x0A;

  /**
   * ATTRS_117 has eight entries, but only positions 2 to 6 are named. Positions 0, 1 and 7
   * (16843039, 16843040 and 2130969574) have no constant. ATTRS_117[2] is 16843840.
   */
  public static final int ATTRS_117_INDEX_2 = 0x02;

  public static final int ATTRS_129_INDEX_25 = 0x19;

  public static final int ATTRS_132_INDEX_33 = 0x21;

  public static final int ATTRS_11_INDEX_2 = 0x02;

  public static final int ATTRS_29_INDEX_23 = 0x17;

  public static final int ATTRS_49_INDEX_7 = 0x07;

  public static final int ATTRS_74_INDEX_3 = 0x03;

  public static final int ATTRS_79_INDEX_9 = 0x09;

  public static final int ATTRS_101_INDEX_11 = 0x0B;

  public static final int ATTRS_117_INDEX_3 = 0x03;

  public static final int ATTRS_129_INDEX_26 = 0x1A;

  public static final int ATTRS_132_INDEX_34 = 0x22;

  public static final int ATTRS_11_INDEX_3 = 0x03;

  public static final int ATTRS_24_INDEX_0 = 0x00;

  public static final int ATTRS_29_INDEX_24 = 0x18;

  public static final int ATTRS_49_INDEX_8 = 0x08;

  public static final int ATTRS_74_INDEX_4 = 0x04;

  public static final int ATTRS_79_INDEX_10 = 0x0A;

  public static final int ATTRS_101_INDEX_12 = 0x0C;

  public static final int ATTRS_117_INDEX_4 = 0x04;

  public static final int ATTRS_132_INDEX_35 = 0x23;

  public static final int ATTRS_11_INDEX_4 = 0x04;

  public static final int ATTRS_24_INDEX_1 = 0x01;

  public static final int ATTRS_29_INDEX_25 = 0x19;

  public static final int ATTRS_49_INDEX_9 = 0x09;

  public static final int ATTRS_74_INDEX_5 = 0x05;

  public static final int ATTRS_101_INDEX_13 = 0x0D;

  public static final int ATTRS_117_INDEX_5 = 0x05;

  public static final int ATTRS_130_INDEX_0 = 0x00;

  public static final int ATTRS_132_INDEX_36 = 0x24;

  public static final int ATTRS_11_INDEX_5 = 0x05;

  public static final int ATTRS_24_INDEX_2 = 0x02;

  public static final int ATTRS_29_INDEX_26 = 0x1A;

  public static final int ATTRS_49_INDEX_10 = 0x0A;

  public static final int ATTRS_74_INDEX_6 = 0x06;

  public static final int ATTRS_101_INDEX_14 = 0x0E;

  public static final int ATTRS_117_INDEX_6 = 0x06;

  public static final int ATTRS_130_INDEX_1 = 0x01;

  public static final int ATTRS_132_INDEX_37 = 0x25;

  public static final int ATTRS_11_INDEX_6 = 0x06;

  public static final int ATTRS_24_INDEX_3 = 0x03;

  public static final int ATTRS_29_INDEX_27 = 0x1B;

  public static final int ATTRS_49_INDEX_11 = 0x0B;

  public static final int ATTRS_74_INDEX_7 = 0x07;

  public static final int ATTRS_101_INDEX_15 = 0x0F;

  public static final int ATTRS_130_INDEX_2 = 0x02;

  public static final int ATTRS_132_INDEX_38 = 0x26;

  public static final int ATTRS_11_INDEX_7 = 0x07;

  public static final int ATTRS_24_INDEX_4 = 0x04;

  public static final int ATTRS_29_INDEX_28 = 0x1C;

  public static final int ATTRS_49_INDEX_12 = 0x0C;

  public static final int ATTRS_74_INDEX_8 = 0x08;

  /**
   * ATTRS_82 holds 2130968739 and 2130969840. The second id also makes up the whole of ATTRS_127
   * and is the last entry of ATTRS_79, at position 10.
   */
  public static final int ATTRS_82_INDEX_0 = 0x00;

  public static final int ATTRS_101_INDEX_16 = 0x10;

  public static final int ATTRS_130_INDEX_3 = 0x03;

  public static final int ATTRS_132_INDEX_39 = 0x27;

  public static final int ATTRS_11_INDEX_8 = 0x08;

  public static final int ATTRS_24_INDEX_5 = 0x05;

  public static final int ATTRS_29_INDEX_29 = 0x1D;

  /**
   * ATTRS_49 has 17 entries. Its constants cover 0 to 12, then jump to 15 and 16. ATTRS_49[15] is
   * 2130969584, while slots 13 and 14 hold 2130969566 and 2130969574 without names.
   */
  public static final int ATTRS_49_INDEX_15 = 0x0F;

  public static final int ATTRS_74_INDEX_9 = 0x09;

  public static final int ATTRS_82_INDEX_1 = 0x01;

  public static final int ATTRS_101_INDEX_17 = 0x11;

  public static final int ATTRS_130_INDEX_4 = 0x04;

  public static final int ATTRS_132_INDEX_40 = 0x28;

  public static final int ATTRS_24_INDEX_6 = 0x06;

  public static final int ATTRS_29_INDEX_30 = 0x1E;

  public static final int ATTRS_49_INDEX_16 = 0x10;

  public static final int ATTRS_74_INDEX_10 = 0x0A;

  public static final int ATTRS_101_INDEX_18 = 0x12;

  /**
   * ATTRS_120[0] is 16843039. The same id is at position 3 of ATTRS_101 and at position 0 of both
   * ATTRS_24 and ATTRS_117.
   */
  public static final int ATTRS_120_INDEX_0 = 0x00;

  public static final int ATTRS_130_INDEX_5 = 0x05;

  public static final int ATTRS_132_INDEX_41 = 0x29;

  public static final int ATTRS_24_INDEX_7 = 0x07;

  public static final int ATTRS_29_INDEX_31 = 0x1F;

  public static final int ATTRS_74_INDEX_11 = 0x0B;

  /**
   * ATTRS_83 consists of exactly 2130969566 and 2130969574. This pair also appears side by side in
   * ATTRS_24, ATTRS_29, ATTRS_49, ATTRS_74, ATTRS_101, ATTRS_117, ATTRS_120 and ATTRS_132, at
   * different positions in each.
   */
  public static final int ATTRS_83_INDEX_0 = 0x00;

  public static final int ATTRS_101_INDEX_19 = 0x13;

  public static final int ATTRS_120_INDEX_1 = 0x01;

  public static final int ATTRS_130_INDEX_6 = 0x06;

  public static final int ATTRS_132_INDEX_42 = 0x2A;

  /**
   * ATTRS_13 holds three consecutive ids, 2130969281 to 2130969283, and each has a constant.
   */
  public static final int ATTRS_13_INDEX_0 = 0x00;

  public static final int ATTRS_24_INDEX_8 = 0x08;

  public static final int ATTRS_29_INDEX_32 = 0x20;

  public static final int ATTRS_50_INDEX_0 = 0x00;

  public static final int ATTRS_74_INDEX_12 = 0x0C;

  public static final int ATTRS_83_INDEX_1 = 0x01;

  public static final int ATTRS_101_INDEX_20 = 0x14;

  public static final int ATTRS_120_INDEX_2 = 0x02;

  public static final int ATTRS_130_INDEX_7 = 0x07;

  public static final int ATTRS_132_INDEX_43 = 0x2B;

  public static final int ATTRS_13_INDEX_1 = 0x01;

  public static final int ATTRS_24_INDEX_9 = 0x09;

  public static final int ATTRS_29_INDEX_33 = 0x21;

  public static final int ATTRS_74_INDEX_13 = 0x0D;

  public static final int ATTRS_101_INDEX_21 = 0x15;

  public static final int ATTRS_120_INDEX_3 = 0x03;

  public static final int ATTRS_130_INDEX_8 = 0x08;

  public static final int ATTRS_132_INDEX_44 = 0x2C;

  public static final int ATTRS_13_INDEX_2 = 0x02;

  public static final int ATTRS_24_INDEX_10 = 0x0A;

  public static final int ATTRS_29_INDEX_34 = 0x22;

  public static final int ATTRS_74_INDEX_14 = 0x0E;

  public static final int ATTRS_101_INDEX_22 = 0x16;

  public static final int ATTRS_120_INDEX_4 = 0x04;

  public static final int ATTRS_130_INDEX_9 = 0x09;

  public static final int ATTRS_132_INDEX_45 = 0x2D;

  public static final int ATTRS_24_INDEX_11 = 0x0B;

  public static final int ATTRS_29_INDEX_35 = 0x23;

  public static final int ATTRS_74_INDEX_15 = 0x0F;

  public static final int ATTRS_85_INDEX_0 = 0x00;

  public static final int ATTRS_101_INDEX_23 = 0x17;

  public static final int ATTRS_120_INDEX_5 = 0x05;

  public static final int ATTRS_130_INDEX_10 = 0x0A;

  public static final int ATTRS_132_INDEX_46 = 0x2E;

  /**
   * ATTRS_1 has 29 entries in ascending order and, like most arrays below, has no position
   * constant here. Each array field is final, but that fixes only the reference, not the elements.
   * A write such as ATTRS_1[0] = x changes what every other reader of ATTRS_1 sees for the rest of
   * the run.
   */
  public static final int[] ATTRS_1 = { 2130968658, 2130968665, 2130968666, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968939, 2130968967, 2130968968, 2130969001, 2130969125, 2130969133, 2130969142, 2130969143, 2130969147, 2130969163, 2130969188, 2130969306, 2130969445, 2130969501, 2130969520, 2130969521, 2130969654, 2130969658, 2130969786, 2130969800 };

  /**
   * ATTRS_2 holds one id, 16842931, which also opens ATTRS_43, ATTRS_68 and ATTRS_101.
   * ATTRS_101[ATTRS_101_INDEX_0] therefore reads the same value as ATTRS_2[0].
   */
  public static final int[] ATTRS_2 = { 16842931 };

  public static final int[] ATTRS_3 = { 16843071 };

  /**
   * ATTRS_4 is empty, with length 0, and so is ATTRS_14. A loop over either array runs zero times,
   * and any indexed read throws ArrayIndexOutOfBoundsException. No position constant refers to
   * either array.
   */
  public static final int[] ATTRS_4 = {  };

  public static final int[] ATTRS_5 = { 2130968658, 2130968665, 2130968804, 2130969125, 2130969658, 2130969800 };

  public static final int[] ATTRS_6 = { 2130969032, 2130969169 };

  public static final int[] ATTRS_7 = { 16842994, 2130968732, 2130968735, 2130969295, 2130969296, 2130969441, 2130969588, 2130969606 };

  /**
   * ATTRS_8 and ATTRS_123 list the same six ids in the same order, but each initializer creates
   * its own array. ATTRS_8 == ATTRS_123 is therefore false, while Arrays.equals on them is true. A
   * write into one leaves the other unchanged.
   */
  public static final int[] ATTRS_8 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

  /**
   * ATTRS_9 ends with 16843161. That id is also the only entry of ATTRS_124 and the first entry of
   * ATTRS_10.
   */
  public static final int[] ATTRS_9 = { 16842960, 16843161 };

  public static final int[] ATTRS_10 = { 16843161, 16843849, 16843850, 16843851 };

  public static final int[] ATTRS_11 = { 16842964, 16843919, 16844096, 2130969001, 2130969033, 2130969284, 2130969285, 2130969286, 2130969644 };

  public static final int[] ATTRS_12 = { 2130969635, 2130969636, 2130969640, 2130969641 };

  public static final int[] ATTRS_13 = { 2130969281, 2130969282, 2130969283 };

  public static final int[] ATTRS_14 = {  };

  public static final int[] ATTRS_15 = { 16843033, 2130969624, 2130969783, 2130969784 };

  public static final int[] ATTRS_16 = { 16843074, 2130969776, 2130969777, 2130969778 };

  public static final int[] ATTRS_17 = { 16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 };

  public static final int[] ATTRS_18 = { 16842804, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130968980, 2130968981, 2130968982, 2130968983, 2130968985, 2130968986, 2130968987, 2130968988, 2130969005, 2130969067, 2130969103, 2130969112, 2130969216, 2130969288, 2130969709, 2130969758 };

  /**
   * ATTRS_19 is among the longest tables and has no position constants. Like the others, it is
   * built once, when the class is initialized. Reading an INDEX constant does not trigger that
   * initialization, because compile-time constants are inlined, but reading any array field does.
   */
  public static final int[] ATTRS_19 = { 16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968615, 2130968625, 2130968626, 2130968627, 2130968628, 2130968649, 2130968704, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968737, 2130968738, 2130968756, 2130968767, 2130968817, 2130968818, 2130968819, 2130968821, 2130968822, 2130968823, 2130968824, 2130968849, 2130968851, 2130968873, 2130968909, 2130968957, 2130968962, 2130968963, 2130968970, 2130968975, 2130968992, 2130968993, 2130968997, 2130968998, 2130969000, 2130969142, 2130969159, 2130969291, 2130969292, 2130969293, 2130969294, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969474, 2130969475, 2130969476, 2130969500, 2130969502, 2130969525, 2130969527, 2130969528, 2130969529, 2130969555, 2130969560, 2130969562, 2130969563, 2130969617, 2130969618, 2130969672, 2130969732, 2130969734, 2130969735, 2130969736, 2130969738, 2130969739, 2130969740, 2130969741, 2130969747, 2130969748, 2130969803, 2130969804, 2130969806, 2130969807, 2130969847, 2130969857, 2130969858, 2130969859, 2130969860, 2130969861, 2130969862, 2130969863, 2130969864, 2130969865, 2130969866 };

  /**
   * Its entries ascend, so adding an id in value order shifts every later slot, along with the
   * constants that name them. For example, inserting an id between 2130968683 and 2130969144 would
   * move 2130969144 from position 15 to position 16. ATTRS_20_INDEX_15 and each constant after it
   * would then read the entry one slot earlier than intended.
   */
  public static final int[] ATTRS_20 = { 2130968659, 2130968669, 2130968670, 2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130969144, 2130969145, 2130969381, 2130969453, 2130969455, 2130969845, 2130969846 };

  public static final int[] ATTRS_21 = { 16843065, 2130969130, 2130969164, 2130969393, 2130969580, 2130969582, 2130969816, 2130969819, 2130969824 };

  public static final int[] ATTRS_22 = { 2130968622, 2130968667, 2130969001, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969134, 2130969389, 2130969444, 2130969467, 2130969469, 2130969470, 2130969535 };

  public static final int[] ATTRS_23 = { 16843072, 2130968886, 2130969182 };

  /**
   * ATTRS_24 starts with three ids below 16844000, followed by higher ids in ascending order. With
   * constants for 0 to 21 and 23, ATTRS_24[ATTRS_24_INDEX_21] is 2130969566 and
   * ATTRS_24[ATTRS_24_INDEX_23] is 2130969579.
   */
  public static final int[] ATTRS_24 = { 16843039, 16843040, 16843840, 2130968667, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968698, 2130968699, 2130968700, 2130968701, 2130969120, 2130969329, 2130969330, 2130969331, 2130969467, 2130969469, 2130969470, 2130969473, 2130969566, 2130969574, 2130969579 };

  public static final int[] ATTRS_25 = { 2130968632 };

  public static final int[] ATTRS_26 = { 2130969524, 2130969577 };

  public static final int[] ATTRS_27 = { 16843071, 16843072, 2130968742, 2130968743, 2130968744, 2130968746, 2130968747, 2130968748, 2130968900, 2130968901, 2130968903, 2130968904, 2130968906 };

  public static final int[] ATTRS_28 = { 16843016, 2130968753, 2130968754, 2130968755 };

  /**
   * ATTRS_29 has 42 entries in ascending order, and the constants address all positions except 38.
   * ATTRS_29[ATTRS_29_INDEX_0] is 16842804, and ATTRS_29[ATTRS_29_INDEX_41] is 2130969759, its
   * last entry.
   */
  public static final int[] ATTRS_29 = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968759, 2130968760, 2130968764, 2130968765, 2130968768, 2130968769, 2130968770, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968783, 2130968784, 2130968785, 2130968787, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130969019, 2130969131, 2130969148, 2130969153, 2130969539, 2130969566, 2130969574, 2130969584, 2130969749, 2130969759 };

  public static final int[] ATTRS_30 = { 2130968758, 2130968779, 2130968780, 2130968781, 2130969564, 2130969607, 2130969609 };

  public static final int[] ATTRS_31 = { 2130969165, 2130969167, 2130969168 };

  public static final int[] ATTRS_32 = { 2130968793, 2130968796 };

  public static final int[] ATTRS_33 = { 2130968794, 2130969361, 2130969565 };

  public static final int[] ATTRS_34 = { 2130968808, 2130968809, 2130968810, 2130968907, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969050, 2130969114, 2130969384, 2130969544, 2130969546, 2130969645, 2130969786, 2130969788, 2130969789, 2130969796, 2130969799, 2130969802 };

  public static final int[] ATTRS_35 = { 2130969225, 2130969226 };

  public static final int[] ATTRS_36 = { 16843173, 16843551, 16844359, 2130968633, 2130969212 };

  public static final int[] ATTRS_37 = { 16843015, 2130968729, 2130968739, 2130968740 };

  /**
   * ATTRS_38 and ATTRS_41 share most of their entries but are not the same list. ATTRS_41 adds
   * 16843189, 16843190 and 2130968956, and only ATTRS_38 ends with 2130969848. The two arrays
   * match up to position 12 and diverge from position 13 onward, where ATTRS_38 has 16843551 and
   * ATTRS_41 has 16843189.
   */
  public static final int[] ATTRS_38 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968639, 2130968687, 2130968688, 2130968689, 2130968751, 2130968890, 2130968979, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969435, 2130969436, 2130969482, 2130969490, 2130969828, 2130969830, 2130969848 };

  /**
   * ATTRS_39 overlaps ATTRS_38 and ATTRS_41 in the long run from 2130969227 to 2130969277. It also
   * has its own leading ids, such as 16842965 to 16842969, and ends with 2130969280.
   */
  public static final int[] ATTRS_39 = { 16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968687, 2130968688, 2130968689, 2130968751, 2130968887, 2130968890, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969219, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969280 };

  public static final int[] ATTRS_40 = { 2130968892, 2130969495 };

  public static final int[] ATTRS_41 = { 16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968639, 2130968687, 2130968688, 2130968689, 2130968751, 2130968890, 2130968956, 2130968979, 2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969435, 2130969436, 2130969482, 2130969490, 2130969828, 2130969830 };

  public static final int[] ATTRS_42 = { 2130969211, 2130969643 };

  public static final int[] ATTRS_43 = { 16842931, 2130969222, 2130969223, 2130969224, 2130969269, 2130969278, 2130969279 };

  public static final int[] ATTRS_44 = { 2130968648, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130968938, 2130968940, 2130968941 };

  public static final int[] ATTRS_45 = { 2130968645, 2130968646, 2130968684, 2130968816, 2130968984, 2130969119, 2130969616, 2130969761 };

  /**
   * ATTRS_46 is the one-element {2130969001}. The same id is what ATTRS_74_INDEX_9,
   * ATTRS_101_INDEX_9, ATTRS_120_INDEX_6, ATTRS_11_INDEX_3 and ATTRS_49_INDEX_4 select within
   * their own arrays.
   */
  public static final int[] ATTRS_46 = { 2130969001 };

  public static final int[] ATTRS_47 = { 2130968807, 2130969001, 2130969043, 2130969044, 2130969131, 2130969584, 2130969598 };

  public static final int[] ATTRS_48 = { 2130968690, 2130968691 };

  public static final int[] ATTRS_49 = { 16842766, 2130968667, 2130968668, 2130968703, 2130969001, 2130969019, 2130969058, 2130969059, 2130969131, 2130969146, 2130969383, 2130969518, 2130969539, 2130969566, 2130969574, 2130969584, 2130969838 };

  public static final int[] ATTRS_50 = { 2130968690 };

  public static final int[] ATTRS_51 = { 2130969199, 2130969289 };

  public static final int[] ATTRS_52 = { 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110 };

  public static final int[] ATTRS_53 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969102, 2130969111, 2130969112, 2130969113, 2130969835 };

  public static final int[] ATTRS_54 = { 16843017, 16843264, 2130969116 };

  public static final int[] ATTRS_55 = { 16842755, 16842960, 16842961 };

  public static final int[] ATTRS_56 = { 16842755, 16842961 };

  public static final int[] ATTRS_57 = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

  public static final int[] ATTRS_58 = { 16843173, 16844052 };

  public static final int[] ATTRS_59 = { 2130968635, 2130968722, 2130968908, 2130968930, 2130969465, 2130969540, 2130969541, 2130969542, 2130969850 };

  public static final int[] ATTRS_60 = { 2130969329, 2130969330, 2130969331, 2130969467, 2130969469, 2130969470, 2130969473 };

  public static final int[] ATTRS_61 = { 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968932, 2130969118, 2130969435, 2130969437, 2130969828, 2130969830 };

  /**
   * ATTRS_62 and ATTRS_64 have 20 entries each and agree on the first 16. They differ only at the
   * end: ATTRS_62 ends with 2130969852 to 2130969855 and ATTRS_64 with 2130969851 to 2130969854.
   * Position 16 therefore holds 2130969852 in ATTRS_62 and 2130969851 in ATTRS_64.
   */
  public static final int[] ATTRS_62 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968932, 2130969118, 2130969435, 2130969437, 2130969828, 2130969830, 2130969852, 2130969853, 2130969854, 2130969855 };

  public static final int[] ATTRS_63 = { 2130968932, 2130968979, 2130969118, 2130969209, 2130969437, 2130969482, 2130969484, 2130969485, 2130969486, 2130969487, 2130969610, 2130969828 };

  public static final int[] ATTRS_64 = { 16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968932, 2130969118, 2130969435, 2130969437, 2130969828, 2130969830, 2130969851, 2130969852, 2130969853, 2130969854 };

  public static final int[] ATTRS_65 = { 2130969118, 2130969437, 2130969438, 2130969439, 2130969456, 2130969458, 2130969459, 2130969832, 2130969833, 2130969834 };

  public static final int[] ATTRS_66 = { 16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968687, 2130968688, 2130968689, 2130968751, 2130968890, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969382, 2130969386, 2130969392, 2130969396 };

  public static final int[] ATTRS_67 = { 16842927, 16842948, 16843046, 16843047, 16843048, 2130968968, 2130968973, 2130969387, 2130969583 };

  public static final int[] ATTRS_68 = { 16842931, 16842996, 16842997, 16843137 };

  public static final int[] ATTRS_69 = { 2130969162, 2130969166 };

  public static final int[] ATTRS_70 = { 16843436, 16843437 };

  public static final int[] ATTRS_71 = { 2130968660, 2130968661, 2130968662, 2130968663 };

  public static final int[] ATTRS_72 = { 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338 };

  public static final int[] ATTRS_73 = { 16843296, 16843916, 2130969602, 2130969603, 2130969604, 2130969605 };

  /**
   * ATTRS_74 has 22 ascending entries. Through its constants, position 0 reads 16842964 and
   * position 21 reads 2130969801, its last entry.
   */
  public static final int[] ATTRS_74 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968667, 2130968668, 2130968918, 2130969001, 2130969147, 2130969149, 2130969150, 2130969151, 2130969154, 2130969155, 2130969539, 2130969566, 2130969574, 2130969646, 2130969647, 2130969801 };

  public static final int[] ATTRS_75 = { 16842766, 2130968757, 2130969564, 2130969609 };

  public static final int[] ATTRS_76 = { 16843277, 2130968942, 2130968943, 2130968944, 2130968945, 2130969451, 2130969526, 2130969867, 2130969868, 2130969869 };

  public static final int[] ATTRS_77 = { 16843191, 16843192, 16843193, 16843194, 2130969180, 2130969192, 2130969193, 2130969200, 2130969201, 2130969205 };

  public static final int[] ATTRS_78 = { 16843237, 2130968745, 2130968759, 2130968761, 2130968762, 2130968763, 2130968764, 2130969539, 2130969566, 2130969574, 2130969637, 2130969646, 2130969647 };

  public static final int[] ATTRS_79 = { 16843015, 2130968729, 2130968731, 2130968733, 2130968734, 2130968739, 2130968750, 2130968766, 2130969022, 2130969029, 2130969840 };

  public static final int[] ATTRS_80 = { 2130969638, 2130969639 };

  public static final int[] ATTRS_81 = { 2130968969, 2130968971, 2130968972, 2130968974, 2130969217 };

  public static final int[] ATTRS_82 = { 2130968739, 2130969840 };

  public static final int[] ATTRS_83 = { 2130969566, 2130969574 };

  public static final int[] ATTRS_84 = { 2130969764, 2130969765, 2130969766, 2130969820, 2130969821, 2130969822 };

  public static final int[] ATTRS_85 = { 16843958, 16844159, 2130969288 };

  public static final int[] ATTRS_86 = { 16842804, 16844159, 2130969288 };

  public static final int[] ATTRS_87 = { 2130968795, 2130969210 };

  public static final int[] ATTRS_88 = { 2130969307, 2130969309, 2130969444, 2130969655, 2130969787 };

  public static final int[] ATTRS_89 = { 16842766, 16842960, 16843156, 16843230, 16843231, 16843232 };

  public static final int[] ATTRS_90 = { 16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968634, 2130968893, 2130969154, 2130969155, 2130969454, 2130969581, 2130969809 };

  public static final int[] ATTRS_91 = { 16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969517, 2130969648 };

  public static final int[] ATTRS_92 = { 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402 };

  public static final int[] ATTRS_93 = { 2130968639, 2130968979, 2130969434, 2130969436, 2130969482, 2130969828 };

  public static final int[] ATTRS_94 = { 2130969457, 2130969460 };

  public static final int[] ATTRS_95 = { 2130968643, 2130968931, 2130969219, 2130969403, 2130969435, 2130969585 };

  public static final int[] ATTRS_96 = { 2130968946, 2130969220 };

  public static final int[] ATTRS_97 = { 2130969706, 2130969707, 2130969708 };

  public static final int[] ATTRS_98 = { 16843093, 16843097, 16843173, 2130969328, 2130969566 };

  public static final int[] ATTRS_99 = { 2130968667, 2130969001, 2130969178, 2130969179, 2130969184, 2130969185, 2130969189, 2130969190, 2130969191, 2130969203, 2130969204, 2130969205, 2130969215, 2130969388 };

  public static final int[] ATTRS_100 = { 2130969124, 2130969187, 2130969390, 2130969467, 2130969473 };

  /**
   * ATTRS_101 has 35 ascending entries, the first four of them below 16844000. Its constants name
   * slots 0 to 27 and 30 to 34, so ATTRS_101[ATTRS_101_INDEX_34] is 2130969810, the last entry.
   */
  public static final int[] ATTRS_101 = { 16842931, 16842964, 16842973, 16843039, 2130968706, 2130968971, 2130968972, 2130968990, 2130969001, 2130969124, 2130969179, 2130969181, 2130969183, 2130969184, 2130969185, 2130969186, 2130969191, 2130969192, 2130969193, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969202, 2130969205, 2130969206, 2130969388, 2130969566, 2130969574, 2130969649, 2130969650, 2130969651, 2130969652, 2130969810 };

  public static final int[] ATTRS_102 = { 2130968792, 2130969705 };

  public static final int[] ATTRS_103 = { 2130968976, 2130968977, 2130968978, 2130969287, 2130969378, 2130969385, 2130969440, 2130969449, 2130969461, 2130969811, 2130969812, 2130969813 };

  public static final int[] ATTRS_104 = { 16843126, 16843465, 2130969464 };

  public static final int[] ATTRS_105 = { 2130969634 };

  public static final int[] ATTRS_106 = { 16842972, 16843551, 2130969258, 2130969435, 2130969848 };

  public static final int[] ATTRS_107 = { 2130969361 };

  public static final int[] ATTRS_108 = { 2130969394, 2130969844 };

  public static final int[] ATTRS_109 = { 2130969466, 2130969472 };

  public static final int[] ATTRS_110 = { 16842948, 16842987, 16842993, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969221, 2130969538, 2130969615, 2130969625 };

  public static final int[] ATTRS_111 = { 2130969171 };

  public static final int[] ATTRS_112 = { 2130968697 };

  public static final int[] ATTRS_113 = { 16842804, 16843087, 16843088, 2130968947, 2130968949, 2130969001, 2130969115, 2130969132, 2130969444, 2130969646, 2130969647, 2130969785 };

  public static final int[] ATTRS_114 = { 16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968637, 2130968638, 2130968650, 2130968797, 2130968885, 2130968948, 2130969121, 2130969124, 2130969132, 2130969156, 2130969218, 2130969522, 2130969523, 2130969552, 2130969553, 2130969554, 2130969653, 2130969662, 2130969839, 2130969849 };

  /**
   * ATTRS_115_INDEX_0 to ATTRS_115_INDEX_9 address every slot of ATTRS_115. Up to slot 4, each
   * value is 2130968913 plus the position. Because 2130968918 is missing, each value from slot 5
   * onward is one higher than that.
   */
  public static final int[] ATTRS_115 = { 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923 };

  public static final int[] ATTRS_116 = { 2130968900, 2130968901, 2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130969566, 2130969574, 2130969646, 2130969647 };

  public static final int[] ATTRS_117 = { 16843039, 16843040, 16843840, 2130968667, 2130968692, 2130968912, 2130969566, 2130969574 };

  public static final int[] ATTRS_118 = { 16842766, 16842788, 16843078, 16843486, 16843487, 2130969122, 2130969123, 2130969213, 2130969214, 2130969395, 2130969762, 2130969763, 2130969767, 2130969768, 2130969769, 2130969773, 2130969774, 2130969775, 2130969779, 2130969780, 2130969781, 2130969816, 2130969817, 2130969818, 2130969823 };

  public static final int[] ATTRS_119 = { 2130969612, 2130969613, 2130969614 };

  /**
   * ATTRS_120 has ten ascending entries, all named. Its last two are the recurring pair 2130969566
   * and 2130969574, at positions 8 and 9.
   */
  public static final int[] ATTRS_120 = { 16843039, 2130968610, 2130968640, 2130968664, 2130968667, 2130968668, 2130969001, 2130969379, 2130969566, 2130969574 };

  public static final int[] ATTRS_121 = { 16842930, 16843126, 16843131, 16843362, 2130969501 };

  public static final int[] ATTRS_122 = { 16842960, 2130968891 };

  /**
   * ATTRS_123 holds the same six ids as ATTRS_8, but in a distinct array, so a write to one leaves
   * the other unchanged.
   */
  public static final int[] ATTRS_123 = { 16843036, 16843156, 16843157, 16843158, 16843532, 16843533 };

  public static final int[] ATTRS_124 = { 16843161 };

  public static final int[] ATTRS_125 = { 2130968950 };

  public static final int[] ATTRS_126 = { 16843044, 16843045, 16843074, 2130969587, 2130969623, 2130969668, 2130969669, 2130969673, 2130969770, 2130969771, 2130969772, 2130969815, 2130969825, 2130969826 };

  public static final int[] ATTRS_127 = { 2130969840 };

  public static final int[] ATTRS_128 = { 16842754, 16842994, 16843087 };

  /**
   * ATTRS_129 is nearly a run of consecutive ids, but 2130969698 and 2130969701 are absent.
   * ATTRS_129[k] therefore equals 2130969676 + k only for k from 0 to 21. It equals 2130969677 + k
   * for k of 22 and 23, and 2130969678 + k for k from 24 to 26.
   */
  public static final int[] ATTRS_129 = { 2130969676, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969697, 2130969699, 2130969700, 2130969702, 2130969703, 2130969704 };

  /**
   * ATTRS_130's first twelve entries are below 16844200, and its last four are above 2130969100.
   * Constants name only slots 0 to 10, 12 and 14. ATTRS_130[ATTRS_130_INDEX_14] is 2130969709,
   * while the final slot, holding 2130969758, is unnamed.
   */
  public static final int[] ATTRS_130 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969103, 2130969112, 2130969709, 2130969758 };

  public static final int[] ATTRS_131 = { 2130969753 };

  /**
   * ATTRS_132 has 72 ascending entries, and 70 of them have constants, all except slots 60 and 61.
   * ATTRS_132[ATTRS_132_INDEX_7] is 2130968711, the first entry after the seven lower ids.
   * ATTRS_132[ATTRS_132_INDEX_71] is 2130969661.
   */
  public static final int[] ATTRS_132 = { 16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969028, 2130969030, 2130969031, 2130969034, 2130969126, 2130969127, 2130969128, 2130969129, 2130969137, 2130969138, 2130969139, 2130969140, 2130969477, 2130969478, 2130969479, 2130969480, 2130969481, 2130969492, 2130969493, 2130969494, 2130969514, 2130969515, 2130969516, 2130969566, 2130969574, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969632, 2130969633, 2130969659, 2130969660, 2130969661 };

  public static final int[] ATTRS_133 = { 16842804, 2130969017, 2130969018 };

  /**
   * ATTRS_134 has no position constants. It shares the six consecutive ids 2130968894 to
   * 2130968899 with ATTRS_1. Those ids sit at positions 3 to 8 in ATTRS_1 but at positions 5 to 10
   * in ATTRS_134.
   */
  public static final int[] ATTRS_134 = { 16842927, 16843072, 2130968730, 2130968805, 2130968806, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130969306, 2130969308, 2130969380, 2130969388, 2130969442, 2130969443, 2130969501, 2130969654, 2130969656, 2130969657, 2130969786, 2130969790, 2130969791, 2130969792, 2130969793, 2130969794, 2130969795, 2130969797, 2130969798 };

  public static final int[] ATTRS_135 = { 16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968667 };

  /**
   * ATTRS_136 holds eleven ids from 16843552 to 16843840. The first nine are consecutive, from
   * 16843552 to 16843560.
   */
  public static final int[] ATTRS_136 = { 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840 };

  public static final int[] ATTRS_137 = { 16842960, 2130968656, 2130968888, 2130968889, 2130968995, 2130969220, 2130969432, 2130969482, 2130969626, 2130969827, 2130969829 };

  public static final int[] ATTRS_138 = { 2130968891, 2130969531, 2130969532, 2130969533, 2130969534 };

  public static final int[] ATTRS_139 = { 16842752, 16842970, 2130969468, 2130969471, 2130969760 };

  public static final int[] ATTRS_140 = { 16842964, 2130968667, 2130968668 };

  public static final int[] ATTRS_141 = { 16842948 };

  /**
   * ATTRS_142 is the last table: three ascending ids, {16842960, 16842994, 16842995}, with no
   * constants. The id 16842960 also begins ATTRS_122 and ATTRS_137.
   */
  public static final int[] ATTRS_142 = { 16842960, 16842994, 16842995 };

}
