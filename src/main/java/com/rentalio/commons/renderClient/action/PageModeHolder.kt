package com.rentalio.commons.renderClient.action

class PageModeHolder(pageMode: String)
