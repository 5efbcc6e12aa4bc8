/*
 * Describes a fixed set of 48 symbol versions, each with an overall size, the size of its data
 * region and an error-correction block layout. The constructor copies these values and derives
 * totalCodewords once by summing over the block groups, so later code reads the total without
 * recomputing it. The static table VERSIONS is filled in order of versionNumber, so entry i holds
 * version i + 1. Versions 1 to 24 are square, while 25 to 48 have differing width and height.
 * toString yields only the version number.
 */
package app.matrix.version;

import ecblocks.ECBlocks;
import blockgroups.BlockGroup;

public final class Version {

   /**
    * Indexed by versionNumber - 1; any lookup by number relies on the ordering kept in the static
    * block.
    */
   public static final Version[] VERSIONS;

   /**
    * Runs from 1 to 48 in the shipped table, one more than the array index.
    */
   public final int versionNumber;
   public final int totalWidth;
   public final int totalHeight;
   /**
    * Differs from the total size; for example, version 10 has a total width of 32 but a data width
    * of 14.
    */
   public final int dataWidth;
   public final int dataHeight;
   /**
    * Its error-correction codeword count and block groups are read once in the constructor to
    * derive totalCodewords.
    */
   public final ECBlocks ecBlocks;
   /**
    * Sum over all block groups of (dataCodewords + ecCodewords) × count, fixed at construction.
    */
   public final int totalCodewords;

   /**
    * ecBlocks must be non-null and its blocks must hold BlockGroup elements; both are read
    * immediately, so a bad argument fails construction itself.
    */
   public Version(int versionNumber, int totalWidth, int totalHeight, int dataWidth, int dataHeight, ECBlocks ecBlocks) {
      this.versionNumber = versionNumber;
      this.totalWidth = totalWidth;
      this.totalHeight = totalHeight;
      this.dataWidth = dataWidth;
      this.dataHeight = dataHeight;
      this.ecBlocks = ecBlocks;

      int total = 0;
      // Read once outside the loop because every group adds the same number of error-correction
      // codewords per block.
      int ecCodewords = ecBlocks.ecCodewords;
      BlockGroup[] groups = (BlockGroup[]) ecBlocks.blocks;

      // Each block carries its data codewords plus the shared error correction codewords
      for (BlockGroup blockGroup : groups) {
         int blocksInGroup = blockGroup.count;
         int totalCodewordsInGroup = blockGroup.dataCodewords;
         // Example: a group with count 2 and dataCodewords 10, with ecCodewords 7, adds (10 + 7) ×
         // 2 = 34. Version 24 lists two groups, so its total is the sum of two such terms.
         total += (totalCodewordsInGroup + ecCodewords) * blocksInGroup;
      }

      // With an empty group array the total stays 0.
      this.totalCodewords = total;
   }

   @Override
   public final String toString() {
      // Gives just the number, e.g. "12"; sizes and block layout are not included.
      return String.valueOf(this.versionNumber);
   }

   static {
      // The position of each entry defines its VERSIONS index, so inserting or removing one shifts
      // the index of every later version.
      Version[] versions = new Version[]{
              new Version(1, 10, 10, 8, 8, new ECBlocks(5, new BlockGroup(1, 3, 4))),
              new Version(2, 12, 12, 10, 10, new ECBlocks(7, new BlockGroup(1, 5, 4))),
              new Version(3, 14, 14, 12, 12, new ECBlocks(10, new BlockGroup(1, 8, 4))),
              new Version(4, 16, 16, 14, 14, new ECBlocks(12, new BlockGroup(1, 12, 4))),
              new Version(5, 18, 18, 16, 16, new ECBlocks(14, new BlockGroup(1, 18, 4))),
              new Version(6, 20, 20, 18, 18, new ECBlocks(18, new BlockGroup(1, 22, 4))),
              new Version(7, 22, 22, 20, 20, new ECBlocks(20, new BlockGroup(1, 30, 4))),
              new Version(8, 24, 24, 22, 22, new ECBlocks(24, new BlockGroup(1, 36, 4))),
              new Version(9, 26, 26, 24, 24, new ECBlocks(28, new BlockGroup(1, 44, 4))),
              new Version(10, 32, 32, 14, 14, new ECBlocks(36, new BlockGroup(1, 62, 4))),
              new Version(11, 36, 36, 16, 16, new ECBlocks(42, new BlockGroup(1, 86, 4))),
              new Version(12, 40, 40, 18, 18, new ECBlocks(48, new BlockGroup(1, 114, 4))),
              new Version(13, 44, 44, 20, 20, new ECBlocks(56, new BlockGroup(1, 144, 4))),
              new Version(14, 48, 48, 22, 22, new ECBlocks(68, new BlockGroup(1, 174, 4))),
              new Version(15, 52, 52, 24, 24, new ECBlocks(42, new BlockGroup(2, 102, 4))),
              new Version(16, 64, 64, 14, 14, new ECBlocks(56, new BlockGroup(2, 140, 4))),
              new Version(17, 72, 72, 16, 16, new ECBlocks(36, new BlockGroup(4, 92, 4))),
              new Version(18, 80, 80, 18, 18, new ECBlocks(48, new BlockGroup(4, 114, 4))),
              new Version(19, 88, 88, 20, 20, new ECBlocks(56, new BlockGroup(4, 144, 4))),
              new Version(20, 96, 96, 22, 22, new ECBlocks(68, new BlockGroup(4, 174, 4))),
              new Version(21, 104, 104, 24, 24, new ECBlocks(56, new BlockGroup(6, 136, 4))),
              new Version(22, 120, 120, 18, 18, new ECBlocks(68, new BlockGroup(6, 175, 4))),
              new Version(23, 132, 132, 20, 20, new ECBlocks(62, new BlockGroup(8, 163, 4))),
              new Version(24, 144, 144, 22, 22, new ECBlocks(62, new BlockGroup(8, 156, 4), new BlockGroup(2, 155, 4))),
              new Version(25, 8, 18, 6, 16, new ECBlocks(7, new BlockGroup(1, 5, 4))),
              new Version(26, 8, 32, 6, 14, new ECBlocks(11, new BlockGroup(1, 10, 4))),
              new Version(27, 12, 26, 10, 24, new ECBlocks(14, new BlockGroup(1, 16, 4))),
              new Version(28, 12, 36, 10, 16, new ECBlocks(18, new BlockGroup(1, 22, 4))),
              new Version(29, 16, 36, 14, 16, new ECBlocks(24, new BlockGroup(1, 32, 4))),
              new Version(30, 16, 48, 14, 22, new ECBlocks(28, new BlockGroup(1, 49, 4))),
              new Version(31, 8, 48, 6, 22, new ECBlocks(15, new BlockGroup(1, 18, 4))),
              new Version(32, 8, 64, 6, 14, new ECBlocks(18, new BlockGroup(1, 24, 4))),
              new Version(33, 8, 80, 6, 18, new ECBlocks(22, new BlockGroup(1, 32, 4))),
              new Version(34, 8, 96, 6, 22, new ECBlocks(28, new BlockGroup(1, 38, 4))),
              new Version(35, 8, 120, 6, 18, new ECBlocks(32, new BlockGroup(1, 49, 4))),
              new Version(36, 8, 144, 6, 22, new ECBlocks(36, new BlockGroup(1, 63, 4))),
              new Version(37, 12, 64, 10, 14, new ECBlocks(27, new BlockGroup(1, 43, 4))),
              new Version(38, 12, 88, 10, 20, new ECBlocks(36, new BlockGroup(1, 64, 4))),
              new Version(39, 16, 64, 14, 14, new ECBlocks(36, new BlockGroup(1, 62, 4))),
              new Version(40, 20, 36, 18, 16, new ECBlocks(28, new BlockGroup(1, 44, 4))),
              new Version(41, 20, 44, 18, 20, new ECBlocks(34, new BlockGroup(1, 56, 4))),
              new Version(42, 20, 64, 18, 14, new ECBlocks(42, new BlockGroup(1, 84, 4))),
              new Version(43, 22, 48, 20, 22, new ECBlocks(38, new BlockGroup(1, 72, 4))),
              new Version(44, 24, 48, 22, 22, new ECBlocks(41, new BlockGroup(1, 80, 4))),
              new Version(45, 24, 64, 22, 14, new ECBlocks(46, new BlockGroup(1, 108, 4))),
              new Version(46, 26, 40, 24, 18, new ECBlocks(38, new BlockGroup(1, 70, 4))),
              new Version(47, 26, 48, 24, 22, new ECBlocks(42, new BlockGroup(1, 90, 4))),
              new Version(48, 26, 64, 24, 14, new ECBlocks(50, new BlockGroup(1, 118, 4)))
      };

      VERSIONS = versions;
   }
}
