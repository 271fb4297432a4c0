// Stand-in for authlib's PropertyMap: a profile's properties (skins), which no caller here reads.
package com.mojang.authlib.properties

class PropertyMap
