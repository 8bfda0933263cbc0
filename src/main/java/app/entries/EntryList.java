/*
 * Keeps a working list of client entries taken from the app session, narrows it by tag kind, by
 * tag name or by removing named entries, and logs the result. reload must run first: it copies the
 * session entries into items, logs them in detail, and then filters them by the current label.
 * filterByKind, filterByTag and removeKnownEntries each change items in place or replace it, and
 * every one ends by logging the new list through logEntries. clearLists sets both lists to null,
 * so every method that reads items needs another reload after it.
 */
package app.entries;

import app.errors.Logger;
import com.midera.cutanduse.activities.XorStringHelper;
import com.midera.cutanduse.dataadapters.DataAdapterHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds one working list, one source list and a label; instances are not synchronized, so callers
 * must not share one across threads while it changes.
 */
public class EntryList {
  /**
   * Tag name that reload passes to filterByTag; setLabel and clearLabel change it, but the list
   * only changes at the next reload.
   */
  public String label;
  /**
   * Working list that the filters replace or shrink; it is null after construction and after
   * clearLists, and any method that walks it throws NullPointerException until reload has run.
   */
  private ArrayList<ClientInfo.Entry> items;
  /**
   * Holds the result of clientInfo.getAll() from the last reload; reload copies items from it, and
   * the filters leave it unchanged.
   */
  private ArrayList<ClientInfo.Entry> backup;
  /**
   * Shared by all instances; filterByTag and containsTag compare a caller's tag name with it,
   * ignoring case.
   */
  public static String filterTagA;
  public static String filterTagB;

  static  {
    // Sets both filter tags once, when the class loads; each helper value depends on a remainder
    // test on a fresh value from nextRandomValue.
    int seed = XorStringHelper.nextRandomValue();
    filterTagA = XorStringHelper.xorWithKey(seed * 2 % seed != 0 ? DataAdapterHelper.pick(25, "")
        : "", 49);
    // Built like filterTagA, but with its own random value, remainder test and key.
    int otherSeed = XorStringHelper.nextRandomValue();
    filterTagB = XorStringHelper.xorWithKey(otherSeed * 4 % otherSeed == 0 ? ""
        : XorStringHelper.xorWithKey("", 68), 5);
  }

  /**
   * Starts with no lists; reload must run before anything reads items.
   */
  public EntryList() {
    backup = null;
    items = null;
    label = "";
  }

  /**
   * Logs a header with the entry count, then one info line per entry built from its name and the
   * title, album and artist of its first part. When showDetails is true, it also logs a warn line
   * with the part's id, title, artist and album, and one info line per tag value. It ends with a
   * closing line. Every line starts with logLabel.
   */
  private void logEntries(String logLabel, boolean showDetails) {
    StringBuilder stringBuilder = new StringBuilder();
    int seed;
    // Integer.parseInt("0") returns 0, so this test and each later test of the form parseInt(...)
    // != 0 is false, and the else branch runs.
    if (Integer.parseInt("0") != 0) {
      seed = 1;
    } else {
      stringBuilder.append(logLabel);
      seed = XorStringHelper.nextRandomValue();
    }
    String text;
    // Chooses the text that follows logLabel in the header; the choice depends only on the
    // remainder of the seed product.
    if (seed * 4 % seed == 0) {
      text = "";
    } else {
      text = XorStringHelper.xorWithKey("", 71);
    }
    String numberText;
    int step;
    if (Integer.parseInt("0") != 0) {
      numberText = "0";
      step = 10;
    } else {
      text = XorStringHelper.xorWithKey(text, 1081);
      step = 2;
      numberText = "0";
    }
    ArrayList<ClientInfo.Entry> list;
    // step was set to 2 just above, so this branch runs and list points at the working list.
    if (step != 0) {
      stringBuilder.append(text);
      list = this.items;
      numberText = "0";
    } else {
      list = null;
    }
    // Logs the header at info level; list.size() gives the count, so a list of three entries ends
    // the header with 3.
    Logger.log(Integer.parseInt(numberText) != 0 ? null : stringBuilder.append(list.size()).toString(),
        Logger.LogLevel.info);
    // Walks items directly, so a list with no entries logs only the header and the closing line.
    for (ClientInfo.Entry entry : this.items) {
      ClientInfo.Entry item;
      StringBuilder lineBuilder;
      int lineStep;
      if (Integer.parseInt("0") != 0) {
        item = null;
        lineBuilder = null;
        lineStep = 12;
      } else {
        item = entry;
        lineBuilder = new StringBuilder();
        lineStep = 7;
      }
      int nameSeed;
      if (lineStep != 0) {
        lineBuilder.append(logLabel);
        nameSeed = XorStringHelper.nextRandomValue();
      } else {
        nameSeed = 1;
      }
      String part;
      if (nameSeed * 4 % nameSeed != 0) {
        part = DataAdapterHelper.pick(45, "");
      } else {
        part = "";
      }
      int parsed = Integer.parseInt("0");
      int artistStep = 9;
      String nameNumber;
      int nameStep;
      if (parsed != 0) {
        nameNumber = "0";
        nameStep = 9;
      } else {
        part = XorStringHelper.xorWithKey(part, 295);
        nameStep = 5;
        nameNumber = "0";
      }
      // nameStep is 5 here, so part is replaced by the entry's name after its separator has been
      // appended.
      if (nameStep != 0) {
        lineBuilder.append(part);
        part = item.name;
        nameNumber = "0";
      }
      int titleSeed;
      int titleDivisor;
      if (Integer.parseInt(nameNumber) != 0) {
        titleSeed = 1;
        titleDivisor = 1;
      } else {
        lineBuilder.append(part);
        titleSeed = XorStringHelper.nextRandomValue();
        titleDivisor = titleSeed;
      }
      String titleSeparator;
      // The separator placed before the title depends on the remainder test, which is repeated
      // with a fresh seed before each field.
      if (titleSeed * 3 % titleDivisor == 0) {
        titleSeparator = "";
      } else {
        titleSeparator = DataAdapterHelper.pick(38, "");
      }
      int parsedTitle = Integer.parseInt("0");
      int detailStep = 4;
      String titleNumber;
      int titleStep;
      if (parsedTitle != 0) {
        titleNumber = "0";
        titleStep = 4;
      } else {
        titleSeparator = XorStringHelper.xorWithKey(titleSeparator, 75);
        titleStep = 10;
        titleNumber = "0";
      }
      ArrayList<ClientInfo.Part> titleParts;
      // titleStep goes 10, then 0, then 4, so the title branch below also runs.
      if (titleStep != 0) {
        lineBuilder.append(titleSeparator);
        titleParts = item.parts;
        titleNumber = "0";
        titleStep = 0;
      } else {
        titleStep += 4;
        titleParts = null;
      }
      ClientInfo.Part titlePart;
      if (Integer.parseInt(titleNumber) != 0) {
        titleStep += 5;
        titlePart = null;
      } else {
        // Only the first part is read; an entry whose parts list is empty throws
        // IndexOutOfBoundsException here, and the same holds at every get(0) below.
        titlePart = titleParts.get(0);
        titleStep += 4;
      }
      int albumSeed;
      if (titleStep != 0) {
        lineBuilder.append(titlePart.title);
        albumSeed = XorStringHelper.nextRandomValue();
      } else {
        albumSeed = 1;
      }
      String albumSeparator;
      if (albumSeed * 3 % albumSeed != 0) {
        albumSeparator = DataAdapterHelper.pick(35, "");
      } else {
        albumSeparator = "";
      }
      int albumStep;
      String albumNumber;
      if (Integer.parseInt("0") != 0) {
        albumStep = 8;
        albumNumber = "0";
      } else {
        albumSeparator = XorStringHelper.xorWithKey(albumSeparator, 60);
        albumStep = 13;
        albumNumber = "0";
      }
      ArrayList<ClientInfo.Part> albumParts;
      if (albumStep != 0) {
        lineBuilder.append(albumSeparator);
        albumParts = item.parts;
        albumNumber = "0";
        albumStep = 0;
      } else {
        albumStep += 9;
        albumParts = null;
      }
      ClientInfo.Part albumPart;
      if (Integer.parseInt(albumNumber) != 0) {
        albumStep += 12;
        albumPart = null;
      } else {
        albumPart = albumParts.get(0);
        albumStep += 7;
      }
      int artistSeed;
      if (albumStep != 0) {
        // Appends the album of the same first part, after its own separator.
        lineBuilder.append(albumPart.album);
        artistSeed = XorStringHelper.nextRandomValue();
      } else {
        artistSeed = 1;
      }
      String artistSeparator;
      if (artistSeed * 2 % artistSeed != 0) {
        artistSeparator = DataAdapterHelper.pick(42, "");
      } else {
        artistSeparator = "";
      }
      String artistNumber;
      if (Integer.parseInt("0") != 0) {
        artistNumber = "0";
      } else {
        artistSeparator = XorStringHelper.xorWithKey(artistSeparator, 10);
        artistNumber = "0";
        // artistStep starts at 9 and is set to 15 here; it then becomes 0 and then 12, so the test
        // at the log call is true and the line is written.
        artistStep = 15;
      }
      ArrayList<ClientInfo.Part> artistParts;
      if (artistStep != 0) {
        lineBuilder.append(artistSeparator);
        artistParts = item.parts;
        artistNumber = "0";
        artistStep = 0;
      } else {
        artistStep += 6;
        artistParts = null;
      }
      ClientInfo.Part artistPart;
      if (Integer.parseInt(artistNumber) != 0) {
        artistStep += 14;
        artistPart = null;
      } else {
        artistPart = artistParts.get(0);
        artistStep += 12;
      }
      // Writes one summary line per entry: label, separator, name, separator, title, separator,
      // album, separator, artist.
      Logger.log(artistStep != 0 ? lineBuilder.append(artistPart.artist).toString() : null,
          Logger.LogLevel.info);
      // The detailed block runs only when showDetails is true; reload asks for it, and the filter
      // methods do not.
      if (showDetails) {
        StringBuilder detailBuilder = new StringBuilder();
        int detailSeed;
        if (Integer.parseInt("0") != 0) {
          detailSeed = 1;
        } else {
          detailBuilder.append(logLabel);
          detailSeed = XorStringHelper.nextRandomValue();
        }
        String detailPrefix;
        if (detailSeed * 2 % detailSeed != 0) {
          detailPrefix = XorStringHelper.xorWithKey("", 119);
        } else {
          detailPrefix = "";
        }
        String detailNumber;
        if (Integer.parseInt("0") != 0) {
          detailNumber = "0";
          detailStep = 15;
        } else {
          detailPrefix = XorStringHelper.xorWithKey(detailPrefix, 82);
          detailNumber = "0";
        }
        ArrayList<ClientInfo.Part> idParts;
        // detailStep was set to 4 for this entry and is not changed in the else branch above, so
        // it is nonzero here. It then goes 0, 4, 0, 9, 0, 12, 0, 13, 0, 12, 0 and finally 3, so
        // every branch that tests it for nonzero runs.
        if (detailStep != 0) {
          detailBuilder.append(detailPrefix);
          idParts = item.parts;
          detailNumber = "0";
          detailStep = 0;
        } else {
          detailStep += 6;
          idParts = null;
        }
        ClientInfo.Part idPart;
        if (Integer.parseInt(detailNumber) != 0) {
          detailStep += 8;
          idPart = null;
        } else {
          idPart = idParts.get(0);
          detailStep += 4;
          detailNumber = "0";
        }
        String gap;
        if (detailStep != 0) {
          // Appends the part's id right after the prefix; the gap appended after it is an empty
          // string.
          detailBuilder.append(idPart.id);
          gap = "";
          detailNumber = "0";
          detailStep = 0;
        } else {
          detailStep += 12;
          gap = null;
        }
        ArrayList<ClientInfo.Part> detailTitleParts;
        if (Integer.parseInt(detailNumber) != 0) {
          detailStep += 9;
          detailTitleParts = null;
        } else {
          detailBuilder.append(gap);
          detailTitleParts = item.parts;
          detailStep += 9;
          detailNumber = "0";
        }
        ClientInfo.Part detailTitlePart;
        if (detailStep != 0) {
          detailTitlePart = detailTitleParts.get(0);
          detailNumber = "0";
          detailStep = 0;
        } else {
          detailStep += 11;
          detailTitlePart = null;
        }
        String space;
        if (Integer.parseInt(detailNumber) != 0) {
          detailStep += 7;
          space = null;
        } else {
          // Title, artist and album follow the id, with a single space between artist and album
          // and before the artist.
          detailBuilder.append(detailTitlePart.title);
          detailStep += 12;
          detailNumber = "0";
          space = " ";
        }
        ArrayList<ClientInfo.Part> detailArtistParts;
        if (detailStep != 0) {
          detailBuilder.append(space);
          detailArtistParts = item.parts;
          detailNumber = "0";
          detailStep = 0;
        } else {
          detailStep += 4;
          detailArtistParts = null;
        }
        ClientInfo.Part detailArtistPart;
        if (Integer.parseInt(detailNumber) != 0) {
          detailStep += 15;
          detailArtistPart = null;
        } else {
          detailArtistPart = detailArtistParts.get(0);
          detailStep += 13;
          detailNumber = "0";
        }
        String secondSpace;
        if (detailStep != 0) {
          detailBuilder.append(detailArtistPart.artist);
          detailNumber = "0";
          detailStep = 0;
          secondSpace = " ";
        } else {
          detailStep += 8;
          secondSpace = null;
        }
        ArrayList<ClientInfo.Part> detailAlbumParts;
        if (Integer.parseInt(detailNumber) != 0) {
          detailStep += 9;
          detailAlbumParts = null;
        } else {
          detailBuilder.append(secondSpace);
          detailAlbumParts = item.parts;
          detailStep += 12;
          detailNumber = "0";
        }
        ClientInfo.Part detailAlbumPart;
        if (detailStep != 0) {
          detailAlbumPart = detailAlbumParts.get(0);
          detailNumber = "0";
          detailStep = 0;
        } else {
          detailStep += 12;
          detailAlbumPart = null;
        }
        String detailLine;
        if (Integer.parseInt(detailNumber) != 0) {
          detailStep += 10;
          detailLine = null;
        } else {
          detailLine = detailBuilder.append(detailAlbumPart.album).toString();
          detailStep += 3;
        }
        ArrayList<ClientInfo.Part> tagParts;
        if (detailStep != 0) {
          // The detailed line is logged at warn level, unlike the other lines, which use info.
          Logger.log(detailLine, Logger.LogLevel.warn);
          tagParts = item.parts;
        } else {
          tagParts = null;
        }
        // Logs each tag of the first part on its own line; an empty tag list logs nothing here.
        for (ClientInfo.Tag entryTag : tagParts.get(0).tags) {
          int tagStep;
          ClientInfo.Tag tag;
          StringBuilder tagBuilder;
          if (Integer.parseInt("0") != 0) {
            tagStep = 10;
            tag = null;
            tagBuilder = null;
          } else {
            tag = entryTag;
            tagBuilder = new StringBuilder();
            tagStep = 7;
          }
          int tagSeed;
          if (tagStep != 0) {
            tagBuilder.append(logLabel);
            tagSeed = XorStringHelper.nextRandomValue();
          } else {
            tagSeed = 1;
          }
          String tagText;
          if (tagSeed * 5 % tagSeed == 0) {
            tagText = "";
          } else {
            tagText = XorStringHelper.xorWithKey("", 76);
          }
          int tagCounter;
          if (Integer.parseInt("0") != 0) {
            tagCounter = 12;
          } else {
            tagText = XorStringHelper.xorWithKey(tagText, 155);
            tagCounter = 11;
          }
          // tagCounter is 11, so the tag's value replaces tagText after the prefix has been
          // appended.
          if (tagCounter != 0) {
            tagBuilder.append(tagText);
            tagText = tag.value;
          }
          Logger.log(tagBuilder.append(tagText).toString(), Logger.LogLevel.info);
        }
      }
    }
    // Builds the closing line from logLabel and a helper-built text, in the same way as the
    // header.
    StringBuilder endBuilder = new StringBuilder();
    int endSeed;
    if (Integer.parseInt("0") != 0) {
      endSeed = 1;
    } else {
      endBuilder.append(logLabel);
      endSeed = XorStringHelper.nextRandomValue();
    }
    String endText;
    if (endSeed * 4 % endSeed == 0) {
      endText = "";
    } else {
      endText = XorStringHelper.xorWithKey("", 21);
    }
    Logger.log(endBuilder.append(Integer.parseInt("0") == 0 ? XorStringHelper.xorWithKey(endText, 731) : endText).toString(),
        Logger.LogLevel.info);
  }

  /**
   * Linear search that returns the index of the first entry whose name equals the argument, or -1.
   * With duplicate names, only the first one is found. An entry with a null name throws
   * NullPointerException when it is reached.
   */
  private int indexOfName(String name) {
    for (int index = 0; index < this.items.size(); index++) {
      ArrayList<ClientInfo.Entry> arrayList = this.items;
      if ((Integer.parseInt("0") != 0 ? null : arrayList.get(index)).name.equals(name))
        return index; 
    } 
    return -1;
  }

  /**
   * Removes by position, so later entries shift down by one; callers look up the index again
   * before each removal.
   */
  private void removeAt(int index) {
    try {
      this.items.remove(index);
    } catch (EntryListException ex) {}
  }

  /**
   * Empties each list that exists and then drops it; after this, items is null until the next
   * reload.
   */
  public void clearLists() {
    if (this.backup != null)
      this.backup.clear(); 
    this.backup = null;
    if (this.items != null)
      this.items.clear(); 
    this.items = null;
  }

  /**
   * Keeps only the entries whose first part has at least one tag with the given kind, and keeps
   * them in their original order.
   */
  public void filterByKind(int kind) {
    ArrayList<ClientInfo.Entry> arrayList = new ArrayList<>();
    Iterator<ClientInfo.Entry> iterator = this.items.iterator();
    EntryList entryList;
    while (true) {
      boolean hasNext = iterator.hasNext();
      ClientInfo.Part part = null;
      entryList = null;
      if (!hasNext) {
        break;
      }
      ClientInfo.Entry next = iterator.next();
      int step;
      ClientInfo.Entry item;
      ArrayList<ClientInfo.Part> parts;
      if (Integer.parseInt("0") != 0) {
        step = 9;
        item = null;
        parts = null;
      } else {
        item = next;
        parts = item.parts;
        step = 8;
      }
      if (step != 0) {
        part = parts.get(0);
      }
      // The break stops at the first matching tag, so an entry with two tags of this kind is added
      // once, not twice.
      for (ClientInfo.Tag tag : part.tags) {
        if (tag.kind == kind) {
          arrayList.add(item);
          break;
        } 
      } 
    } 
    // Replaces the working list instead of changing it in place, so a list obtained earlier from
    // getItems keeps the old entries.
    this.items = arrayList;
    int parsed = Integer.parseInt("0");
    int seed = 1;
    if (parsed == 0) {
      seed = XorStringHelper.nextRandomValue();
      // entryList is null at the loop exit, and the logging call below depends on this branch
      // setting it to this.
      entryList = this;
    }
    // Logs the filtered list without the detailed tag lines.
    entryList.logEntries(XorStringHelper.xorWithKey(seed * 4 % seed != 0
        ? DataAdapterHelper.pick(102, "") : "", 34), false);
  }

  // Keeps the entries whose first part title matches one of the two filter tags.
  public void filterByTag(String tagName) {
    // Builds a new list in the same way as filterByKind, but the test is on tagName.
    ArrayList<ClientInfo.Entry> arrayList = new ArrayList<>();
    Iterator<ClientInfo.Entry> iterator = this.items.iterator();
    EntryList entryList;
    while (true) {
      boolean hasNext = iterator.hasNext();
      String numberText = "0";
      String title = null;
      entryList = null;
      if (!hasNext) {
        break;
      }
      ClientInfo.Entry next = iterator.next();
      int step;
      String pending;
      ClientInfo.Entry item;
      ArrayList<ClientInfo.Part> parts;
      if (Integer.parseInt("0") != 0) {
        step = 7;
        pending = "";
        item = null;
        parts = null;
      } else {
        item = next;
        parts = item.parts;
        pending = "";
        step = 13;
      }
      ClientInfo.Part part;
      if (step != 0) {
        part = parts.get(0);
      } else {
        part = null;
        numberText = pending;
      }
      if (Integer.parseInt(numberText) != 0) {
        part = null;
      } else {
        title = part.title;
      }
      // startsWith("") holds for any non-null title, so inclusion depends only on tagName matching
      // filterTagA or filterTagB, ignoring case. The two checks are independent, so when both
      // match, each entry is added twice, and when neither matches, the result is empty.
      if (title.startsWith("") && tagName.equalsIgnoreCase(filterTagA)) {
        arrayList.add(item);
      }
      if (part.title.startsWith("") && tagName.equalsIgnoreCase(filterTagB)) {
        arrayList.add(item);
      }
    }
    // As in filterByKind, the working list is replaced and then logged without details.
    this.items = arrayList;
    int parsed = Integer.parseInt("0");
    int seed = 1;
    if (parsed == 0) {
      seed = XorStringHelper.nextRandomValue();
      entryList = this;
    }
    entryList.logEntries(XorStringHelper.xorWithKey(seed * 5 % seed == 0 ? ""
        : DataAdapterHelper.pick(36, ""), 3), false);
  }

  // For each pair of names: when the first entry is present, the second one is removed.
  public void removeKnownEntries() {
    // Runs six lookups in a fixed order, each a check name followed by a removal name from
    // DataAdapterHelper.pick. The removal name is looked up again at the time of removal, so the
    // shifts caused by earlier removals do not matter.
    int parsed = Integer.parseInt("0");
    int finalSeed = 1;
    int firstKey;
    int firstSeed;
    if (parsed != 0) {
      firstKey = 1;
      firstSeed = 1;
    } else {
      firstKey = 12;
      firstSeed = DataAdapterHelper.nextSeed();
    }
    // Looks up the first check name; the removal under it runs only when that entry is present.
    int firstIndex = indexOfName(DataAdapterHelper.pick(firstKey,
        firstSeed * 2 % firstSeed != 0
        ? XorStringHelper.xorWithKey("", 100)
        : ""));
    // Removal key for the second pair; it is set before the first check because the second block
    // reads it.
    int secondRemoveKey = 13;
    if (firstIndex != -1) {
      int innerParsed = Integer.parseInt("0");
      int factor = 2;
      int removeKey;
      int step;
      if (innerParsed != 0) {
        removeKey = 1;
        step = 13;
      } else {
        removeKey = 137;
        step = 2;
      }
      int removeSeed;
      if (step != 0) {
        removeSeed = DataAdapterHelper.nextSeed();
      } else {
        factor = 1;
        removeSeed = 1;
      }
      // The removal name is looked up only now, and a missing entry is skipped without error.
      int removeIndex = indexOfName(DataAdapterHelper.pick(removeKey,
          removeSeed * factor % removeSeed == 0 ? ""
          : XorStringHelper.xorWithKey("", 101)));
      if (removeIndex != -1) {
        removeAt(removeIndex);
      }
    }
    int secondKey;
    int secondSeed;
    if (Integer.parseInt("0") != 0) {
      secondKey = 1;
      secondSeed = 1;
    } else {
      secondKey = 1125;
      secondSeed = DataAdapterHelper.nextSeed();
    }
    // Second pair: check key 1125, removal key 13.
    if (indexOfName(DataAdapterHelper.pick(secondKey,
        secondSeed * 5 % secondSeed == 0 ? ""
        : DataAdapterHelper.pick(15, ""))) != -1) {
      int removeSeed;
      if (Integer.parseInt("0") != 0) {
        removeSeed = 1;
        secondRemoveKey = 1;
      } else {
        removeSeed = DataAdapterHelper.nextSeed();
      }
      int removeIndex = indexOfName(DataAdapterHelper.pick(secondRemoveKey,
          removeSeed * 2 % removeSeed == 0 ? ""
          : DataAdapterHelper.pick(68, "")));
      if (removeIndex != -1) {
        removeAt(removeIndex);
      }
    }
    int thirdKey;
    int thirdSeed;
    if (Integer.parseInt("0") != 0) {
      thirdKey = 1;
      thirdSeed = 1;
    } else {
      thirdKey = 441;
      thirdSeed = DataAdapterHelper.nextSeed();
    }
    // Third pair: check key 441, removal key 333.
    if (indexOfName(DataAdapterHelper.pick(thirdKey,
        thirdSeed * 2 % thirdSeed == 0 ? ""
        : XorStringHelper.xorWithKey("", 31))) != -1) {
      int removeKey;
      int removeSeed;
      if (Integer.parseInt("0") != 0) {
        removeKey = 1;
        removeSeed = 1;
      } else {
        removeKey = 333;
        removeSeed = DataAdapterHelper.nextSeed();
      }
      int removeIndex = indexOfName(DataAdapterHelper.pick(removeKey,
          removeSeed * 5 % removeSeed == 0 ? ""
          : XorStringHelper.xorWithKey("", 52)));
      if (removeIndex != -1) {
        removeAt(removeIndex);
      }
    }
    int fourthKey;
    int fourthSeed;
    if (Integer.parseInt("0") != 0) {
      fourthKey = 1;
      fourthSeed = 1;
    } else {
      fourthKey = 1457;
      fourthSeed = DataAdapterHelper.nextSeed();
    }
    // Fourth pair: check key 1457, removal key 399.
    if (indexOfName(DataAdapterHelper.pick(fourthKey,
        fourthSeed * 2 % fourthSeed == 0 ? ""
        : DataAdapterHelper.pick(25, ""))) != -1) {
      int removeKey;
      int removeSeed;
      if (Integer.parseInt("0") != 0) {
        removeKey = 1;
        removeSeed = 1;
      } else {
        removeKey = 399;
        removeSeed = DataAdapterHelper.nextSeed();
      }
      int removeIndex = indexOfName(DataAdapterHelper.pick(removeKey,
          removeSeed * 5 % removeSeed != 0 ? XorStringHelper.xorWithKey("", 58) : ""));
      if (removeIndex != -1) {
        removeAt(removeIndex);
      }
    }
    int fifthSeed;
    if (Integer.parseInt("0") != 0) {
      fifthSeed = 1;
    } else {
      fifthSeed = DataAdapterHelper.nextSeed();
    }
    // Fifth pair: check key 1, removal key 825.
    if (indexOfName(DataAdapterHelper.pick(1,
        fifthSeed * 4 % fifthSeed != 0 ? DataAdapterHelper.pick(29, "") : ""))
        != -1) {
      int removeKey;
      int removeSeed;
      if (Integer.parseInt("0") != 0) {
        removeKey = 1;
        removeSeed = 1;
      } else {
        removeKey = 825;
        removeSeed = DataAdapterHelper.nextSeed();
      }
      int removeIndex = indexOfName(DataAdapterHelper.pick(removeKey,
          removeSeed * 3 % removeSeed != 0 ? DataAdapterHelper.pick(68, "")
          : ""));
      if (removeIndex != -1) {
        removeAt(removeIndex);
      }
    }
    int sixthParsed = Integer.parseInt("0");
    int sixthRemoveKey = 6;
    int sixthKey;
    int sixthStep;
    if (sixthParsed != 0) {
      sixthKey = 1;
      sixthStep = 6;
    } else {
      sixthKey = 2303;
      sixthStep = 14;
    }
    int sixthSeed;
    int sixthFactor;
    int sixthDivisor;
    if (sixthStep != 0) {
      sixthSeed = DataAdapterHelper.nextSeed();
      sixthFactor = 3;
      sixthDivisor = sixthSeed;
    } else {
      sixthSeed = 1;
      sixthDivisor = 1;
      sixthFactor = 1;
    }
    // Sixth pair: check key 2303, removal key 6, which was set before the check.
    if (indexOfName(DataAdapterHelper.pick(sixthKey,
        sixthSeed * sixthFactor % sixthDivisor != 0 ? DataAdapterHelper.pick(29, "")
        : "")) != -1) {
      int removeSeed;
      if (Integer.parseInt("0") != 0) {
        removeSeed = 1;
        sixthRemoveKey = 1;
      } else {
        removeSeed = DataAdapterHelper.nextSeed();
      }
      int removeIndex = indexOfName(DataAdapterHelper.pick(sixthRemoveKey,
          removeSeed * 3 % removeSeed == 0 ? ""
          : DataAdapterHelper.pick(36, "")));
      if (removeIndex != -1) {
        removeAt(removeIndex);
      }
    }
    int logKey;
    if (Integer.parseInt("0") != 0) {
      logKey = 1;
    } else {
      finalSeed = DataAdapterHelper.nextSeed();
      logKey = 149;
    }
    // Logs the remaining entries once all six pairs have been handled, without details.
    logEntries(DataAdapterHelper.pick(logKey,
        finalSeed * 5 % finalSeed != 0
        ? DataAdapterHelper.pick(8, "")
        : ""), false);
  }

  /**
   * Reads the session's full entry list, not this instance's items, so it works before reload. It
   * returns true at the first entry it reaches when tagName matches filterTagA or filterTagB, and
   * false when the session has no entries.
   */
  public boolean containsTag(String tagName) {
    for (ClientInfo.Entry item : AppSession.getInstance().clientInfo.getAll()) {
      String numberText = "0";
      int parsed = Integer.parseInt("0");
      String title = null;
      int step;
      String pending;
      ArrayList<ClientInfo.Part> parts;
      if (parsed != 0) {
        step = 4;
        pending = "";
        parts = null;
      } else {
        parts = item.parts;
        pending = "";
        step = 9;
      }
      ClientInfo.Part part;
      if (step != 0) {
        part = parts.get(0);
      } else {
        part = null;
        numberText = pending;
      }
      if (Integer.parseInt(numberText) != 0) {
        part = null;
      } else {
        title = part.title;
      }
      // As in filterByTag, startsWith("") is true for any non-null title, so only the tagName
      // comparison decides the result.
      if (title.startsWith("") && tagName.equalsIgnoreCase(filterTagA))
        return true; 
      if (part.title.startsWith("") && tagName.equalsIgnoreCase(filterTagB))
        return true; 
    } 
    return false;
  }

  /**
   * Returns the field itself, not a copy; it is null before reload and after clearLists.
   */
  public ArrayList<ClientInfo.Entry> getItems() {
    return this.items;
  }

  /**
   * Only stores the label; the filter is applied at the next reload.
   */
  public void setLabel(String label) {
    try {
      this.label = label;
    } catch (EntryListException ex) {}
  }

  /**
   * Rebuilds the working list from the session and then applies the label filter.
   */
  public void reload() {
    try {
      AppSession appSession = AppSession.getInstance();
      if (Integer.parseInt("0") == 0) {
        // This test is true, so backup always receives the session's current entry list.
        this.backup = appSession.clientInfo.getAll();
      } 
      // A new list is created, so entries removed from items earlier are restored from backup.
      this.items = new ArrayList<>();
      for (ClientInfo.Entry entry : this.backup) {
        int parsed = Integer.parseInt("0");
        EntryList entryList = null;
        ClientInfo.Entry item;
        if (parsed != 0) {
          item = null;
        } else {
          item = entry;
          entryList = this;
        } 
        // entryList was set to this in the branch above, so each entry is appended to this
        // instance's items.
        entryList.items.add(item);
      } 
      int seed = XorStringHelper.nextRandomValue();
      String str;
      if (seed * 3 % seed == 0) {
        str = "";
      } else {
        str = XorStringHelper.xorWithKey("", 43);
      }
      int step;
      if (Integer.parseInt("0") != 0) {
        step = 15;
      } else {
        str = XorStringHelper.xorWithKey(str, 1225);
        step = 7;
      }
      if (step != 0) {
        // Logs the full list with details before filtering, so the log shows the state before and
        // after the label filter.
        logEntries(str, true);
      }
      // The filter runs last and replaces items with the entries that match the label.
      filterByTag(this.label);
    } catch (EntryListException ex) {}
  }

  /**
   * Resets the label; as with setLabel, the list changes only at the next reload.
   */
  public void clearLabel() {
    try {
      this.label = "";
    } catch (EntryListException ex) {}
  }
}
