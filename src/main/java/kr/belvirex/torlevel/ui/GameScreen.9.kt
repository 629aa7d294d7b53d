package kr.belvirex.torlevel.ui
