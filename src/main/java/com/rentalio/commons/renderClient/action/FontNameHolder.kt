package com.rentalio.commons.renderClient.action

class FontNameHolder(fontName: String)
