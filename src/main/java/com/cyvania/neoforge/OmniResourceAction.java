package com.cyvania.neoforge;

public enum OmniResourceAction {
    NONE,
    PROVIDE, //Provide items for extracting (Insert into output)
    PULL, //Extract from direction (Extract from input)
    COLLECT, //Insert into recipe with filter (Insert into crafting grid)
    PUSH, //Insert into direction (Insert into input)
    BLACKLIST, //Ignore item
    FIND, //Find item (Use grid search, cant be fuzzy)
    EXTERNAL_STORAGE, //Use system as storage (if fuzzy, use any tags)
    COMPRESS, //Compress items on task (fuzzy only)
    REGULATE1,
    REGULATE2,
    REGULATE4,
    REGULATE8,
    REGULATE16,
    REGULATE32,
    REGULATE64
}
